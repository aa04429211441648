package com.dormeza.admob;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls EziAdMobManager's private statics by reflection, as the game's C++ code does through JNI.
 */
public final class Jni
{
	public static void call(String name, Object... args) throws Exception
	{
		for (Method method : EziAdMobManager.class.getDeclaredMethods())
		{
			if (method.getName().equals(name))
			{
				method.setAccessible(true);
				method.invoke(null, args);
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	public static Object field(String name) throws Exception
	{
		Field field = EziAdMobManager.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}
}

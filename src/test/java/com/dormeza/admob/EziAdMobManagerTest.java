package com.dormeza.admob;

import static com.dormeza.admob.Jni.call;
import static com.dormeza.admob.Jni.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.google.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EziAdMobManagerTest
{
	private Activity activity;
	private Cocos2dxGLSurfaceView glView;

	@Before
	public void setUp() throws Exception
	{
		// The plug-in's statics outlive a test in Robolectric's sandbox: start each test from none.
		for (Field f : EziAdMobManager.class.getDeclaredFields())
		{
			if (!Modifier.isFinal(f.getModifiers()) && !f.getName().equals("TAG"))
			{
				f.setAccessible(true);
				f.set(null, f.getType() == boolean.class ? (Object) false : null);
			}
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		glView = new Cocos2dxGLSurfaceView(activity);
		activity.setContentView(glView);
	}

	private static boolean logged(int priority, String message)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EziAdMobManager"))
		{
			if (item.type == priority && item.msg.equals(message))
				return true;
		}
		return false;
	}

	private static void idle()
	{
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void initAcceptsTheAppPackageAndRefusesAnyOther() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, true);
		assertSame(activity, field("_applicationActivity"));
		assertSame(glView, field("_glSurfaceView"));
		assertTrue((Boolean) field("_debug"));
		call("initBannerAd", "banner-unit", 0f, 0f, 0);
		idle();
		assertTrue(((AdView) field("_bannerAdView")).isAttachedToWindow());

		setUp();
		Activity other = new Activity()
		{
			@Override
			public String getPackageName()
			{
				return "com.example.othergame";
			}
		};
		EziAdMobManager.initWithParentActivity(other, true);
		assertTrue(logged(Log.ERROR, "Invalid Package Name. Cannot load plugin"));
		call("initBannerAd", "banner-unit", 0f, 0f, 0);
		idle();
		assertNull(field("_bannerAdView"));
		assertNull(field("_applicationActivity"));
	}
}

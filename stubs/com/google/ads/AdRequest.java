// Stand-in for the ad service (com.google.ads), which no registry serves: the targeting an ad load carries.
package com.google.ads;

import java.util.Date;
import java.util.Set;

public class AdRequest
{
	public enum ErrorCode
	{
		INVALID_REQUEST
	}

	public enum Gender
	{
		UNKNOWN, MALE, FEMALE
	}

	private Set<String> testDevices;
	private Gender gender;
	private Date birthday;

	public void setTestDevices(Set<String> testDevices)
	{
		this.testDevices = testDevices;
	}

	public void setGender(Gender gender)
	{
		this.gender = gender;
	}

	public void setBirthday(Date birthday)
	{
		this.birthday = birthday;
	}

	public Set<String> getTestDevices()
	{
		return testDevices;
	}

	public Gender getGender()
	{
		return gender;
	}

	public Date getBirthday()
	{
		return birthday;
	}
}

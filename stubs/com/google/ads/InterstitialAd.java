// Stand-in for the ad service (com.google.ads), which no registry serves: a full-screen ad. A load answers
// later on the main looper: an empty ad unit ID fails, any other is received and ready until show().
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad
{
	private final String adUnitID;
	private AdListener listener;
	private AdRequest lastRequest;
	private int loadCount;
	private int showCount;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitID)
	{
		this.adUnitID = adUnitID;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		lastRequest = request;
		loadCount++;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				ready = !adUnitID.isEmpty();
				if (listener == null)
					return;
				if (ready)
					listener.onReceiveAd(InterstitialAd.this);
				else
					listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.INVALID_REQUEST);
			}
		});
	}

	public boolean isReady()
	{
		return ready;
	}

	public void show()
	{
		ready = false;
		showCount++;
	}

	public AdRequest getLastRequest()
	{
		return lastRequest;
	}

	public int getLoadCount()
	{
		return loadCount;
	}

	public int getShowCount()
	{
		return showCount;
	}
}

// Stand-in for the ad service (com.google.ads), which no registry serves: a banner view. A load answers
// later on the main looper: an empty ad unit ID fails, any other is received.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad
{
	private final String adUnitID;
	private AdListener listener;
	private AdRequest lastRequest;
	private int loadCount;

	public AdView(Activity activity, AdSize adSize, String adUnitID)
	{
		super(activity);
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
				if (listener == null)
					return;
				if (adUnitID.isEmpty())
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.INVALID_REQUEST);
				else
					listener.onReceiveAd(AdView.this);
			}
		});
	}

	public AdRequest getLastRequest()
	{
		return lastRequest;
	}

	public int getLoadCount()
	{
		return loadCount;
	}
}

/*
 * Shows Google AdMob banner and interstitial ads over a Cocos2d-x game through static methods that
 * share one activity, one ad request and one listener instance. initWithParentActivity must run
 * first, because every other entry point is gated on the flag it sets. Banner setup posts to the
 * UI thread, builds an AdView and adds it to the window manager as its own top-left-anchored
 * window. Targeting setters change the shared AdRequest, which both ad types load from. The
 * listener callbacks log events and show an interstitial as soon as it arrives.
 */
package com.dormeza.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Class to display ads on a game on Android
 */
public class EziAdMobManager implements AdListener {
		
	//Static Varibales
	private static String TAG = "EziAdMobManager";
	/**
	 * Gates only LogD; LogE always writes to the log.
	 */
	private static boolean _debug = false;
	/**
	 * Stays false until initWithParentActivity sees a matching package name; while false, every
	 * gated method returns without doing anything.
	 */
	private static boolean _vaildIdentifier = false;
	
	private static Activity _applicationActivity = null;
	private static Cocos2dxGLSurfaceView _glSurfaceView = null;
	
	/**
	 * Created lazily by whichever ad is set up first, then reused as the listener for both the
	 * banner and the interstitial.
	 */
	private static EziAdMobManager _sharedManager = null;
	private static InterstitialAd _interAdView = null;
	private static AdView _bannerAdView = null;
    /**
     * Created lazily and shared by banner and interstitial loads, so any targeting set before a
     * load is sent with it.
     */
    private static AdRequest  _adRequest = null;
	
	//Types of Advertisement Banner
	private static final int kAdSizeBanner = 0;
	/**
	 * Caller-supplied sizeType codes for initBannerAd; any other value falls back to the standard
	 * banner.
	 */
	private static final int kAdSizeMediumRectangle = 1;
	private static final int kAdSizeFullBanner = 2;
	private static final int kAdSizeLeaderboard = 3;
	private static final int kAdSizeSmartBannerPortrait = 4;
	private static final int kAdSizeSmartBannerLandscape = 5;
		
    public EziAdMobManager()
    {
    	
    }
	
	/**
	 * The package name is compared case-insensitively with one fixed name; on a mismatch the
	 * activity and debug flag are left as they were, so the manager stays inert.
	 */
	public static void initWithParentActivity(Activity parentActivity, boolean toDebug)
	{
		String packageName = parentActivity.getPackageName();
		LogD("Package Name = " + packageName);
		if (!packageName.equalsIgnoreCase("es.ixnenix.paperage"))
		{
			_vaildIdentifier = false;
			LogE("Invalid Package Name. Cannot load plugin");
		}
		else
		{
			_vaildIdentifier = true;
			
			setParentActivity(parentActivity);
			setDebugEnable(toDebug);
		}
	}
	
	private static boolean hasValidIdentifier()
	{
		return _vaildIdentifier;
	}

    private static void setParentActivity(Activity parentActivity)
    {
    	_applicationActivity = parentActivity;
    	_glSurfaceView = Cocos2dxGLSurfaceView.getInstance();
    }
    
    private static void setDebugEnable(boolean toDebug)
    {
    	_debug = toDebug;
    }
    
    private static void LogE(String message)
    {
    	Log.e(TAG, message);
    }

    private static void LogD(String message)
    {
    	if (_debug)
    	{
    		Log.d(TAG,message);
    	}
    }
    
    /**
     * Reuses the existing request, so test devices, gender and birthday set earlier are kept.
     */
    private static void generateAdRequest()
    {
    	if (_adRequest == null)
    		_adRequest = new AdRequest();
    }
	
	/**
	 * The display point is in raw pixels, measured from the screen's top-left corner.
	 */
	private static void initBannerAd(final String adUnitID, final float displayPointX, final float displayPointY, int sizeType)
	{
		LogD("Init Banner Ad for publisher ID = " + adUnitID);	
		if (hasValidIdentifier())
		{		
			if (_applicationActivity == null)
			{
				LogE("Please set Parent Activity before initializing banner ad.");
			}
			else
			{		
				// These defaults are the 320x50 dp standard banner; the width and height are only
				// used for non-smart sizes.
				AdSize requiredSize = AdSize.BANNER;
				float bannerWidth = 320.f;
				float bannerHeight = 50.f;
				switch (sizeType) 
				{
					case kAdSizeFullBanner:
						requiredSize = AdSize.IAB_BANNER;
						bannerWidth = 468.f;
						bannerHeight = 60.f;
						break;	
					case kAdSizeLeaderboard:
						requiredSize = AdSize.IAB_LEADERBOARD;
						bannerWidth = 728.f;
						bannerHeight = 90.f;
						break;	
					case kAdSizeMediumRectangle:
						requiredSize = AdSize.IAB_MRECT;
						bannerWidth = 300.f;
						bannerHeight = 250.f;
						break;	
					case kAdSizeSmartBannerLandscape:
					case kAdSizeSmartBannerPortrait:
						requiredSize = AdSize.SMART_BANNER;
						break;
					case kAdSizeBanner:
					default:
						requiredSize = AdSize.BANNER;
						break;
				}
				
				final AdSize desiredSize = requiredSize;
				final float bannerW = bannerWidth;
				final float bannerH = bannerHeight;
				// Views may only be touched on the UI thread, so the chosen values are copied into
				// final locals that the Runnable can capture.
				_applicationActivity.runOnUiThread(new Runnable() 
				{			
					@Override
					public void run() 
					{						
						// A new banner replaces the old one: take the old one's window down first.
						if (_bannerAdView != null && _bannerAdView.getParent() != null)
						{
							((WindowManager)_applicationActivity.getSystemService(Context.WINDOW_SERVICE)).removeView(_bannerAdView);
						}
						_bannerAdView = new AdView(_applicationActivity, desiredSize, adUnitID);
		                if (_sharedManager == null)
		                {
		                	_sharedManager = new EziAdMobManager();
		                }
		                _bannerAdView.setAdListener(_sharedManager);
		                // This posts a further Runnable, so the ad request is sent after the
		                // current Runnable has added the view to the window.
		                loadBannerAd(0);
		                
		                DisplayMetrics metrics = _applicationActivity.getResources().getDisplayMetrics();            

		        		WindowManager.LayoutParams mWindowParams= new WindowManager.LayoutParams();

		        		mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
		        		mWindowParams.x = (int)displayPointX;
		        		mWindowParams.y = (int)displayPointY;
		        		// A smart banner spans the full width and takes its own height; the fixed
		        		// sizes are converted from dp to pixels, e.g. 320x50 at density 2.0 gives
		        		// 640x100.
		        		if (desiredSize == AdSize.SMART_BANNER)
		        		{
		        			mWindowParams.height = LayoutParams.WRAP_CONTENT;
			        		mWindowParams.width = LayoutParams.MATCH_PARENT;
		        		}
		        		else
		        		{
		        			mWindowParams.height = (int)(bannerH * metrics.density);
			        		mWindowParams.width = (int)(bannerW * metrics.density);
		        		}
		        		// Not focusable, so key input stays with the game window; the screen is
		        		// also kept on while the banner window exists.
		        		mWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		        		mWindowParams.format = PixelFormat.TRANSPARENT;
		        		mWindowParams.windowAnimations = 0;
		        		
		        		WindowManager wm = (WindowManager)_applicationActivity.getSystemService(Context.WINDOW_SERVICE);
		        		if (wm != null)
		        		{
		        			wm.addView(_bannerAdView, mWindowParams);
		        		}
		        		else
		        		{
		        			LogE("Cannot display banner advertisement. Could not get Window instance.");
		        		}
					}
				});										
			}
		}
	}
	
	private static void initInterstitial(final String adUnitID)
	{
		if (hasValidIdentifier())
		{
			LogD("Init Interstitial Ad for publisher ID = " + adUnitID);
			if (_applicationActivity == null)
			{
				LogE("Please set Parent Activity before initializing Interstitial ad.");
			}
			else
			{			
				_applicationActivity.runOnUiThread(new Runnable() 
				{			
					@Override
					public void run() 
					{							
						// Each call replaces the previous interstitial with a new one for this ad
						// unit.
						_interAdView = new InterstitialAd(_applicationActivity, adUnitID);          
			            generateAdRequest();
			            // Posts again to the UI thread, so the load runs after this Runnable
			            // returns.
			            loadInterstitialAd();								
					}
				});										
			}
		}
	}
	
	private static void setTestDevices(String devicesIDs)
	{
		if (hasValidIdentifier())
		{
			generateAdRequest();		
			Set<String> deviceSet = new HashSet<String>();
			// The list is split on commas without trimming, e.g. "a,b,a" gives the set {a, b},
			// while "a, b" keeps the leading space in " b".
			String [] devices = devicesIDs.split(",");
			for(int i=0;i<devices.length;i++)
			{
				deviceSet.add(devices[i]);
			}
			
			_adRequest.setTestDevices(deviceSet);
		}
	}
	
	private static void setTargetGender(int gender)
	{
		if (hasValidIdentifier())
		{
			generateAdRequest();
			
			// Code 1 maps to male and 2 to female; any other value leaves the gender unknown.
			Gender genderKey = Gender.UNKNOWN;
			switch (gender) {
				case 1:
					genderKey = Gender.MALE;
					break;
				case 2:
					genderKey = Gender.FEMALE;
					break;
				default:
					break;
			}
			_adRequest.setGender(genderKey);
		}
	}
	
	private static void setBirthDay(int month, int day, int year)
	{
		if (hasValidIdentifier())
		{
			generateAdRequest();
			
			// The three ints are passed to the Date constructor unchanged, in year, month, day
			// order.
			_adRequest.setBirthday(new Date(year, month, day));
		}
	}
	
	private static void setLocationWithCountryAndPincode(String pincode, String countryCode)
	{
		if (hasValidIdentifier())
		{
			// Only logs an error; the ad request is left unchanged.
			LogE("Set Location Method is not supported in Android.");
		}
	}

	/**
	 * INVISIBLE hides the banner but keeps its window and size in place.
	 */
	private static void displayBannerAd(final boolean toDisplay)
	{
		if (hasValidIdentifier())
		{
			_applicationActivity.runOnUiThread(new Runnable() 
			{			
				@Override
				public void run() 
				{						
					if (_bannerAdView == null)
						LogE("Banner Ad is not initialized. Please init Banner Ad first.");
					else
					{
						LogD("Display Banner Ad = " + toDisplay);
						if (toDisplay)
							_bannerAdView.setVisibility(View.VISIBLE);
						else
							_bannerAdView.setVisibility(View.INVISIBLE);
					}
				}
			});												
		}		
	}
	
	private static void displayInterstitialAd(final boolean toDisplay)
	{
		if (hasValidIdentifier())
		{
			_applicationActivity.runOnUiThread(new Runnable() 
			{			
				@Override
				public void run() 
				{						
					if (toDisplay)
					{
						// isReady avoids calling show before an ad has loaded; otherwise only an
						// error is logged.
						if (_interAdView.isReady())
							_interAdView.show();
						else
							LogE("Interstitial Ad is not ready yet.");
					}
					else
						LogE("Cannot hide Interstitial Ad. It is not supported yet.");
				}
			});												
		}
	}
	
	/**
	 * The int argument is not read; the banner loads from the shared request, creating that
	 * request if needed.
	 */
	private static void loadBannerAd(int value)
	{
		if (hasValidIdentifier())
		{
			_applicationActivity.runOnUiThread(new Runnable() 
			{			
				@Override
				public void run() 
				{						
					if (_bannerAdView == null)
						LogE("Banner Ad is not initialized. Please init Banner Ad first.");
					else
					{
		                generateAdRequest();
		                _bannerAdView.loadAd(_adRequest);
					}				
				}
			});												
		}
	}
	
	private static void loadInterstitialAd()
	{
		if (hasValidIdentifier())
		{
			_applicationActivity.runOnUiThread(new Runnable() 
			{			
				@Override
				public void run() 
				{							
					if (_interAdView == null)
						LogE("Interstitial Ad is not initialized. Please init Interstitial Ad first.");
					else
					{
						// The shared manager is registered as the listener, so its onReceiveAd can
						// recognise this interstitial by identity.
						_interAdView.loadAd(_adRequest);					
						if (_sharedManager == null)
							_sharedManager = new EziAdMobManager();
						_interAdView.setAdListener(_sharedManager);					
					}
				}
			});												
		}
	}


	/**
	 * The dismiss, leave and present callbacks only log or do nothing.
	 */
	public void onDismissScreen(Ad ad) 
	{
		LogD("Ad Dismissed.");
	}
	
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) 
	{
		// Logs regardless of the debug flag.
		LogE("Failed to receive Ad. " + error.toString());
	}
	
	public void onLeaveApplication(Ad ad) 
	{
		
	}
	
	public void onPresentScreen(Ad ad) 
	{
		
	}
	
	/**
	 * Fires for both ad types; only an arrived interstitial, matched by reference, is shown at
	 * once, on the UI thread, while a banner load is just logged.
	 */
	public void onReceiveAd(final Ad ad) 
	{
		_applicationActivity.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run() 
			{
				LogD("Received ad");				
				if (ad == _interAdView)
					_interAdView.show();
			}
		});		
	}	
}

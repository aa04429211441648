/*
 * Tests EziAdMobManager under Robolectric by calling its private static entry points through
 * Jni.call and reading its private static fields through Jni.field. setUp resets those statics and
 * builds an activity whose content is a Cocos2dxGLSurfaceView, so each test calls
 * initWithParentActivity before anything else. Ad loads answer later on the main looper, so a test
 * idles it before it checks callbacks, window attachment or the log lines read back through
 * ShadowLog.
 */
package com.dormeza.admob;

import static com.dormeza.admob.Jni.call;
import static com.dormeza.admob.Jni.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.google.ads.AdRequest;
import com.google.ads.AdRequest.Gender;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
			// Final fields are skipped because reflection cannot set a static final field. TAG is
			// skipped along with them, so the tag that logged() filters on stays in place.
			if (!Modifier.isFinal(f.getModifiers()) && !f.getName().equals("TAG"))
			{
				f.setAccessible(true);
				// Boolean fields get false because setting null on a primitive field throws
				// IllegalArgumentException.
				f.set(null, f.getType() == boolean.class ? (Object) false : null);
			}
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The view's constructor records it as the instance that getInstance returns, and the
		// first test expects this view in _glSurfaceView.
		glView = new Cocos2dxGLSurfaceView(activity);
		activity.setContentView(glView);
	}

	/**
	 * Scans only entries under the tag "EziAdMobManager" and needs both the priority and the exact
	 * message to match, so an empty log gives false.
	 */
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
		// Runs the tasks posted to the main looper, such as the receipt or failure callbacks that
		// AdView.loadAd and InterstitialAd.loadAd post.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void initAcceptsTheAppPackageAndRefusesAnyOther() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, true);
		assertSame(activity, field("_applicationActivity"));
		assertSame(glView, field("_glSurfaceView"));
		assertTrue((Boolean) field("_debug"));
		// Jni.call finds the method by name alone, so the boxed arguments must fit its parameters:
		// 0f unboxes to float and 0 to int.
		call("initBannerAd", "banner-unit", 0f, 0f, 0);
		idle();
		assertTrue(((AdView) field("_bannerAdView")).isAttachedToWindow());

		// Calling setUp again clears the statics and builds a fresh activity, so the second half
		// starts uninitialized.
		setUp();
		// Only getPackageName is overridden, and the plug-in is expected to refuse this activity:
		// it logs an error, stores no activity, and a later initBannerAd creates no banner.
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

	/**
	 * At xhdpi the density is 2, so each expected size below is in pixels: 640x100 is twice
	 * 320x50.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void bannerWindowTakesEachSizeKindInPixelsAtTheGivenOffset() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, true);
		int[][] sizes = { {640, 100}, {600, 500}, {936, 120}, {1456, 180},
				{LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT}, {LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT} };
		int flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		AdView previous = null;
		for (int sizeType = 0; sizeType < sizes.length; sizeType++)
		{
			// The offsets 10.7 and 20.2 are expected to become x 10 and y 20, so the fractions are
			// truncated rather than rounded.
			call("initBannerAd", "banner-unit", 10.7f, 20.2f, sizeType);
			idle();
			AdView banner = (AdView) field("_bannerAdView");
			LayoutParams params = (LayoutParams) banner.getLayoutParams();
			assertTrue(banner.isAttachedToWindow());
			// A second init must remove the earlier banner's window, not just add another one.
			assertFalse("earlier banner still shown", previous != null && previous.isAttachedToWindow());
			previous = banner;
			assertEquals(Gravity.TOP | Gravity.LEFT, params.gravity);
			assertEquals(10, params.x);
			assertEquals(20, params.y);
			assertEquals("width of size " + sizeType, sizes[sizeType][0], params.width);
			assertEquals("height of size " + sizeType, sizes[sizeType][1], params.height);
			// The mask checks that these three flags are set and allows any others.
			assertEquals(flags, params.flags & flags);
			assertEquals(PixelFormat.TRANSPARENT, params.format);
			// Each init is expected to create a fresh banner that is loaded exactly once, with the
			// shared _adRequest.
			assertEquals(1, banner.getLoadCount());
			assertSame(field("_adRequest"), banner.getLastRequest());
		}
	}

	@Test
	public void displayBannerAdHidesAndShowsOnlyAnInitializedBanner() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, true);
		// Before initBannerAd, displaying only logs the error.
		call("displayBannerAd", true);
		assertTrue(logged(Log.ERROR, "Banner Ad is not initialized. Please init Banner Ad first."));
		call("initBannerAd", "banner-unit", 0f, 0f, 0);
		AdView banner = (AdView) field("_bannerAdView");
		// No idle is needed because visibility is expected to change at once.
		call("displayBannerAd", false);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		call("displayBannerAd", true);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void loadBannerAdLoadsAnInitializedBannerAgainWithTheSharedRequest() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, true);
		call("loadBannerAd", 0);
		assertTrue(logged(Log.ERROR, "Banner Ad is not initialized. Please init Banner Ad first."));
		call("initBannerAd", "banner-unit", 0f, 0f, 0);
		call("loadBannerAd", 0);
		AdView banner = (AdView) field("_bannerAdView");
		// Two loads: one from initBannerAd and one from loadBannerAd.
		assertEquals(2, banner.getLoadCount());
		assertSame(field("_adRequest"), banner.getLastRequest());
	}

	@Test
	public void failedLoadsAreLoggedForBannerAndInterstitialAlike() throws Exception
	{
		// With debug off, failures are still expected in the log. The empty ad unit ID makes the
		// posted load callback report INVALID_REQUEST.
		EziAdMobManager.initWithParentActivity(activity, false);
		call("initInterstitial", "");
		idle();
		assertTrue(logged(Log.ERROR, "Failed to receive Ad. INVALID_REQUEST"));
		// Clearing the log means the next assertion can only match the banner's failure, not the
		// interstitial's.
		ShadowLog.clear();
		call("initBannerAd", "", 0f, 0f, 0);
		idle();
		assertTrue(logged(Log.ERROR, "Failed to receive Ad. INVALID_REQUEST"));
	}

	@Test
	public void receiptsAndDismissalsAreLoggedInDebugModeOnly() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, false);
		call("initBannerAd", "banner-unit", 0f, 0f, 0);
		idle();
		((EziAdMobManager) field("_sharedManager")).onDismissScreen((AdView) field("_bannerAdView"));
		assertFalse(logged(Log.DEBUG, "Received ad"));
		assertFalse(logged(Log.DEBUG, "Ad Dismissed."));
		// Initializing again without setUp keeps the banner, so loadBannerAd reloads it, and this
		// time the receipt is logged because debug is on.
		EziAdMobManager.initWithParentActivity(activity, true);
		call("loadBannerAd", 0);
		idle();
		((EziAdMobManager) field("_sharedManager")).onDismissScreen((AdView) field("_bannerAdView"));
		assertTrue(logged(Log.DEBUG, "Received ad"));
		assertTrue(logged(Log.DEBUG, "Ad Dismissed."));
	}

	@Test
	public void initInterstitialLoadsItAndShowsItOnceReceived() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, true);
		call("initInterstitial", "interstitial-unit");
		InterstitialAd interstitial = (InterstitialAd) field("_interAdView");
		assertEquals(1, interstitial.getLoadCount());
		// The show is expected only after idling: the manager shows the interstitial when its
		// receipt callback arrives.
		assertEquals(0, interstitial.getShowCount());
		idle();
		assertEquals(1, interstitial.getShowCount());
	}

	@Test
	public void displayInterstitialAdShowsOnlyAReadyInterstitialAndNeverHides() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, true);
		call("initInterstitial", "interstitial-unit");
		InterstitialAd interstitial = (InterstitialAd) field("_interAdView");
		call("displayInterstitialAd", true);
		assertTrue(logged(Log.ERROR, "Interstitial Ad is not ready yet."));
		assertEquals(0, interstitial.getShowCount());
		// Loaded without the plug-in's listener, the interstitial is ready and not yet shown.
		interstitial.setAdListener(null);
		interstitial.loadAd(new AdRequest());
		idle();
		call("displayInterstitialAd", false);
		assertTrue(logged(Log.ERROR, "Cannot hide Interstitial Ad. It is not supported yet."));
		// A hide request is expected to leave the ad ready and unshown.
		assertTrue(interstitial.isReady());
		call("displayInterstitialAd", true);
		assertEquals(1, interstitial.getShowCount());
	}

	@Test
	public void loadInterstitialAdLoadsAnInitializedInterstitialAgainAndShowsIt() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, true);
		call("loadInterstitialAd");
		assertTrue(logged(Log.ERROR, "Interstitial Ad is not initialized. Please init Interstitial Ad first."));
		call("initInterstitial", "interstitial-unit");
		idle();
		call("loadInterstitialAd");
		idle();
		InterstitialAd interstitial = (InterstitialAd) field("_interAdView");
		assertEquals(2, interstitial.getLoadCount());
		// Each receipt shows the ad, so two loads give two shows.
		assertEquals(2, interstitial.getShowCount());
	}

	@Test
	public void targetingIsSetOnTheSharedRequestThatTheNextLoadCarries() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, true);
		// Splitting is expected on commas without trimming: " b" keeps its space, and the repeated
		// "a" collapses in the set.
		call("setTestDevices", "a, b,a");
		AdRequest request = (AdRequest) field("_adRequest");
		assertEquals(Set.of("a", " b"), request.getTestDevices());
		call("setTargetGender", 1);
		assertEquals(Gender.MALE, request.getGender());
		// 0 maps to UNKNOWN, 1 to MALE and 2 to FEMALE.
		call("setTargetGender", 0);
		assertEquals(Gender.UNKNOWN, request.getGender());
		call("setTargetGender", 2);
		assertEquals(Gender.FEMALE, request.getGender());
		// The deprecated Date constructor takes years after 1900 and zero-based months, so the
		// arguments (0, 15, 90) map to Date(90, 0, 15).
		call("setBirthDay", 0, 15, 90);
		assertEquals(new Date(90, 0, 15), request.getBirthday());
		call("initInterstitial", "interstitial-unit");
		// The interstitial's load carries the same request object, so targeting set earlier
		// applies to it.
		assertSame(request, ((InterstitialAd) field("_interAdView")).getLastRequest());
	}

	@Test
	public void setLocationIsNotSupported() throws Exception
	{
		EziAdMobManager.initWithParentActivity(activity, true);
		// The expected result is only a logged error; this test checks no state.
		call("setLocationWithCountryAndPincode", "110001", "IN");
		assertTrue(logged(Log.ERROR, "Set Location Method is not supported in Android."));
	}
}

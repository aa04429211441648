/*
 * Runs the plug-in the way a game would and prints its state instead of asserting. It starts the
 * manager with debug on, sets targeting, creates a banner at offset 0,100 and an interstitial,
 * hides and shows the banner, then reloads both ads. The statics are not reset first, so the run
 * relies on a fresh Robolectric sandbox.
 */
package es.ixnenix.paperage;

import static com.dormeza.admob.Jni.field;

import android.app.Activity;
import android.view.View;

import com.dormeza.admob.EziAdMobManager;
import com.dormeza.admob.Jni;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game's part, as an example: its activity starts the plug-in, then its C++ code calls the plug-in's
 * private statics through JNI (here by reflection). It asserts nothing; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	private static void jni(String name, Object... args) throws Exception
	{
		Jni.call(name, args);
		// Idling after every call lets the posted ad callbacks and their log lines run before the
		// next call, so the output stays in call order.
		ShadowLooper.idleMainLooper();
	}

	private static void printBanner() throws Exception
	{
		View banner = (View) field("_bannerAdView");
		System.out.println("Banner window: " + banner.getLayoutParams() + ", visibility "
				+ (banner.getVisibility() == View.VISIBLE ? "VISIBLE" : "INVISIBLE"));
	}

	@Test
	public void run() throws Exception
	{
		// Sends log lines to standard output so the plug-in's messages appear between the printed
		// banner states.
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(new Cocos2dxGLSurfaceView(activity));
		EziAdMobManager.initWithParentActivity(activity, true);

		jni("setTestDevices", "device-1,device-2");
		jni("setTargetGender", 2);
		jni("setBirthDay", 0, 15, 90);
		jni("initBannerAd", "banner-unit", 0f, 100f, 0);
		printBanner();
		jni("initInterstitial", "interstitial-unit");
		jni("displayBannerAd", false);
		printBanner();
		jni("displayBannerAd", true);
		printBanner();
		jni("displayInterstitialAd", true);
		jni("loadBannerAd", 0);
		jni("loadInterstitialAd");
		jni("setLocationWithCountryAndPincode", "110001", "IN");
	}
}

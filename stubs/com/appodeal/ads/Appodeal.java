// Stand-in for the Appodeal SDK, which no registry here serves: no ad network is here, so nothing
// loads and nothing is shown.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public final class Appodeal {

	public static void setAutoCache(int adTypes, boolean autoCache) {
	}

	public static void disableNetwork(Context context, String network) {
	}

	public static void initialize(Activity activity, String appKey, int adTypes) {
	}

	public static void cache(Activity activity, int adTypes) {
	}

	public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
	}

	public static boolean isLoaded(int adTypes) {
		return false;
	}

	public static boolean show(Activity activity, int adTypes) {
		return false;
	}
}

// Stand-in for the AdMob SDK, which no registry here serves: no ad is ever shown, so nothing calls it.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the SDK's AdListener also has onAdLoaded and onAdOpened.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}

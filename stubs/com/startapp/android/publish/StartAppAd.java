// Stand-in for the StartApp SDK, which no registry here serves: no ad network is here, so no ad is
// ever displayed; a listener hears adNotDisplayed at once.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public boolean showAd() {
		// This log line is stub-only; WeaponShowTest counts it to see each ad request.
		Log.d("StartAppAd", "showAd: no ad to display");
		return false;
	}

	public boolean showAd(AdDisplayListener listener) {
		listener.adNotDisplayed(null);
		return false;
	}

	public void loadAd() {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}

/*
 * Tests MiscUtil's share list and rate prompt against a bare Activity. The share test fakes
 * installed apps by registering ResolveInfo entries for one send intent, then picks an app from
 * the custom list. The rate tests call handleRequestRate once per simulated app open. They keep
 * only SharedPreferences between calls, and they count the shown dialogs to tell whether a prompt
 * appeared.
 */
package com.seltano.shooting.free2015.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.seltano.shooting.free2015.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The share list and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class MiscUtilTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * The activity name is packageName + ".Share", which the started intent must name.
	 */
	private void installSharer(Intent send, String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.nonLocalizedLabel = packageName;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
	}

	@Test
	public void theShareListKeepsTheKnownAppsAndStartsThePickedOne() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (String app : new String[] {"com.facebook.katana", "com.example.notes", "com.twitter.android",
				"com.google.android.gm", "com.android.mms"}) {
			installSharer(send, app);
		}
		MiscUtil.popUpShareList2(send, activity, R.string.share_title);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView apps = dialog.findViewById(R.id.select_listview);
		// Five apps answer the intent but only four are listed; com.example.notes is left out.
		assertEquals(4, apps.getAdapter().getCount());

		// Position 1 is the third installed app: the rest keep their install order once the
		// unknown one is removed.
		apps.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android", started.getComponent().getPackageName());
		assertEquals("com.twitter.android.Share", started.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, started.getAction());
		// The caller's send intent must come back without a component.
		assertNull(send.getComponent());
		// Picking an app closes the dialog.
		assertFalse(dialog.isShowing());
	}

	/**
	 * Number of dialogs shown so far in this test; open compares against it to detect a new one.
	 */
	private int prompts;

	/** One app open; answers the rate dialog with the button if it shows, and tells whether it did. */
	private boolean open(SharedPreferences prefs, int threshold, int button) {
		MiscUtil.handleRequestRate(threshold, prefs, activity, "com.seltano.shooting.free2015", "test", null,
				R.string.app_name, android.R.string.cancel, android.R.string.ok);
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		if (shown.size() == prompts) {
			return false;
		}
		prompts = shown.size();
		((AlertDialog) shown.get(prompts - 1)).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return true;
	}

	@Test
	public void theRatePromptShowsOnEveryNthOpenUntilRated() {
		SharedPreferences prefs = activity.getSharedPreferences("rate", 0);
		for (int i = 1; i <= 10; i++) {
			// With threshold 0 and every prompt declined, only opens 5 and 10 prompt, as i % 5 ==
			// 0 expects.
			assertEquals("open " + i + " of threshold 0", i % 5 == 0, open(prefs, 0, DialogInterface.BUTTON_NEGATIVE));
		}
		// Declining leaves app_rated false.
		assertFalse(prefs.getBoolean("app_rated", false));
		// The open count carries on in the preferences. Open 11 does not prompt under threshold 3,
		// but open 12 does, a multiple of 3 just as 5 and 10 were multiples of 5.
		assertFalse(open(prefs, 3, DialogInterface.BUTTON_POSITIVE));
		assertTrue(open(prefs, 3, DialogInterface.BUTTON_POSITIVE));
		// Rate now starts the store details page for the package that was passed in.
		assertEquals(Uri.parse("market://details?id=com.seltano.shooting.free2015"),
				shadowOf(activity).getNextStartedActivity().getData());
		assertTrue(prefs.getBoolean("app_rated", false));
		// Opens 13 to 15 include 15, a multiple of 3, and still no prompt appears once the app is
		// rated.
		for (int i = 0; i < 3; i++) {
			assertFalse(open(prefs, 3, DialogInterface.BUTTON_POSITIVE));
		}
	}

	@Test
	public void rateNowWithNoStoreAppStillMarksTheAppRated() {
		SharedPreferences prefs = activity.getSharedPreferences("rate", 0);
		// Nothing resolves market:, so starting it fails. The app must still be marked as rated,
		// and the call must not throw.
		shadowOf(activity.getApplication()).checkActivities(true);
		// Threshold 1 prompts on the first open.
		assertTrue(open(prefs, 1, DialogInterface.BUTTON_POSITIVE));
		assertTrue(prefs.getBoolean("app_rated", false));
	}
}

/*
 * Tests the weapon list activity main under Robolectric. It checks that there is one row per
 * WeaponData entry, with its texts, icon, aim marker and fonts. It checks that picking a row marks
 * it and starts weaponshow with that row's weapon_id. It checks the exit prompt behind both back
 * paths, the share chooser, and the interstitial request. The row helpers force a layout before
 * reading children, because a ListView has no row views until it is laid out.
 */
package com.seltano.shooting.free2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The weapon list. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * JUnit makes a new MainTest for each test method, so each test gets its own created and
	 * resumed main.
	 */
	private main activity = Robolectric.buildActivity(main.class).setup().get();
	private ListView list = activity.findViewById(R.id.list_guns);

	/**
	 * A ListView creates row views only during layout. Laying it out 2000 px tall gives every row
	 * a child, so getChildAt(position) matches the adapter position while the list is not
	 * scrolled.
	 */
	private View row(int position) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position);
	}

	/**
	 * Returns the resource id that the row's aim background was inflated from, read through the
	 * drawable shadow.
	 */
	private int aim(int position) {
		return shadowOf(((ImageView) row(position).findViewById(R.id.aim)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void everyWeaponIsARow() {
		for (int i = 0; i < WeaponData.weapons.length; i++) {
			Weapon weapon = WeaponData.weapons[i];
			View row = row(i);
			TextView title = row.findViewById(R.id.ItemTitle);
			TextView info = row.findViewById(R.id.Iteminfo);
			assertEquals(weapon.mName, title.getText().toString());
			assertEquals(weapon.mInfo, info.getText().toString());
			assertEquals(weapon.mIconResId, shadowOf(((ImageView) row.findViewById(R.id.ItemImage)).getBackground()).getCreatedFromResId());
			int aim = aim(i);
			// Before any pick, either marker is accepted; pickingARowMarksItAndOpensItsWeapon
			// checks which row gets which.
			assertTrue(aim == R.drawable.aim1 || aim == R.drawable.aim2);
			// A typeface made from an asset carries its asset path as its family name in the
			// shadow, so these lines check which font file each text uses.
			assertEquals("fonts/bigapple.ttf", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
			assertEquals("fonts/listview.ttf", shadowOf(info.getTypeface()).getFontDescription().getFamilyName());
		}
	}

	@Test
	public void pickingARowMarksItAndOpensItsWeapon() {
		// Clicks position 2, the shotgun. Only that row should switch to aim2, while rows 0 and 1
		// show aim1.
		list.performItemClick(null, 2, 2);
		assertEquals(R.drawable.aim1, aim(0));
		assertEquals(R.drawable.aim1, aim(1));
		assertEquals(R.drawable.aim2, aim(2));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(weaponshow.class.getName(), started.getComponent().getClassName());
		// The default of -1 makes a missing extra fail instead of passing as weapon 0.
		assertEquals(2, started.getIntExtra("weapon_id", -1));
		assertEquals(R.anim.in_from_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.out_to_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}

	/**
	 * Takes the newest dialog and checks its message, so the wrong dialog fails here rather than
	 * at a button click.
	 */
	private AlertDialog exitPrompt() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure to exit this game?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/**
	 * Clicks the button, then runs whatever the click posted to the main looper, so a finish or an
	 * activity start has happened before the asserts.
	 */
	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void backAsksBeforeExiting() {
		activity.findViewById(R.id.back).performClick();
		// The negative button only dismisses the prompt; the activity keeps running.
		press(exitPrompt(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.back).performClick();
		// The neutral button is Rate App. With activity checks off, every start succeeds, so the
		// market: URI is the one started.
		press(exitPrompt(), DialogInterface.BUTTON_NEUTRAL);
		Uri market = Uri.parse("market://details?id=com.seltano.shooting.free2015");
		assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());

		// No app takes market:, so Rate App falls back to the web store page.
		shadowOf(activity.getApplication()).checkActivities(true);
		// With checkActivities on, a start throws ActivityNotFoundException unless the package
		// manager resolves the intent. Only the browser entry added here lets the http store URI
		// through, so the started data proves the fallback.
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.seltano.shooting.free2015"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		// The hardware back key opens the same prompt as the back button.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(exitPrompt(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button is the exit.
		press(exitPrompt(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		// Volume up returns false from onKeyDown, so the system still handles it.
		assertFalse("a volume key is left to the default handling",
				activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	/** Share, in main and in weaponshow: a chooser for the plain-text share intent. */
	static void assertShareChooser(Activity activity) {
		// This check is shared with WeaponShowTest, so both screens must use the share id and the
		// same strings.
		activity.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.share_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The send intent travels inside the chooser as EXTRA_INTENT. Its subject, rather than its
		// text, carries share_url.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.share_url), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareStartsAChooser() {
		assertShareChooser(activity);
	}

	@Test
	public void showAdmobInterstitialRequestsAnAdWhenNoneIsLoaded() {
		// The InterstitialAd stub never reports an ad as loaded, so this call takes the request
		// path. Once the looper drains, the first AdmobAD log must be loadFail.
		main.showAdmobInterstitial();
		ShadowLooper.idleMainLooper();
		assertEquals("loadFail", ShadowLog.getLogsForTag("AdmobAD").get(0).msg);
	}
}

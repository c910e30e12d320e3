/*
 * Finds the launcher activity through the package manager instead of naming a class, then builds
 * it with the launch intent. It lays out the weapon list so that its rows exist. It then checks
 * that there is exactly one row per WeaponData entry, with each title in array order.
 */
package com.seltano.shooting.free2015;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher activity opens and lists every weapon of WeaponData. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityListsEveryWeapon() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the manifest, so if the manifest names another
		// launcher, this test follows it.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		ListView list = activity.findViewById(R.id.list_guns);
		// Measuring and laying out 2000 px tall turns every adapter row into a child, so the child
		// count can equal the number of weapons.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		assertEquals(WeaponData.weapons.length, list.getChildCount());
		for (int i = 0; i < WeaponData.weapons.length; i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.ItemTitle);
			assertEquals(WeaponData.weapons[i].mName, title.getText().toString());
			System.out.println(launcher.getSimpleName() + " lists: " + title.getText());
		}
	}
}

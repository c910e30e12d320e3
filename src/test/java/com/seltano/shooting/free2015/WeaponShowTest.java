/*
 * Tests weaponshow as a user reaches it: each test opens main, clicks a row, and builds weaponshow
 * from the intent that main started. setUp gives every raw sound fake media info, records each
 * MediaPlayer shadow in creation order, and registers an accelerometer before any activity looks
 * for one. The magazine is read back as the grid adapter's image ids and compared with magazine(),
 * which lists spent slots first. The blink checks wait in real time and poll the main looper in
 * between.
 */
package com.seltano.shooting.free2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.seltano.shooting.free2015.util.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The weapon screen, reached by picking a row of the weapon list. */
@RunWith(RobolectricTestRunner.class)
public class WeaponShowTest {
	/**
	 * Every MediaPlayer shadow created during the test, in creation order; the last one belongs to
	 * the newest sound.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private Sensor accelerometer;
	private ActivityController<weaponshow> controller;
	private weaponshow w;

	@Before
	public void setUp() {
		// The host's decoder: every raw sound is 100 ms long.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Registered before open, so the players made by main and by weaponshow are all recorded.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
		// The sensor must be in the SensorManager before weaponshow is created, or weaponshow has
		// no accelerometer to listen to.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(accelerometer);
	}

	/** Picks the row in main, as a user does, and opens the weaponshow that main starts. */
	private void open(int row) {
		// Goes through main instead of building weaponshow directly, so the weapon_id extra is
		// exactly what main puts in the intent.
		main list = Robolectric.buildActivity(main.class).setup().get();
		((ListView) list.findViewById(R.id.list_guns)).performItemClick(null, row, row);
		Intent started = shadowOf(list).getNextStartedActivity();
		// The controller is kept so tests can later pause or destroy the activity.
		controller = Robolectric.buildActivity(weaponshow.class, started).setup();
		w = controller.get();
	}

	private GridView grid() {
		return w.findViewById(R.id.game_gridView);
	}

	/** The magazine's slots, as the grid shows them. */
	private List<Object> slots() {
		List<Object> slots = new ArrayList<>();
		// Each adapter item is a map whose "image" entry is that slot's drawable id.
		for (int i = 0; i < grid().getAdapter().getCount(); i++) {
			slots.add(((Map<?, ?>) grid().getAdapter().getItem(i)).get("image"));
		}
		return slots;
	}

	/**
	 * Builds the expected slot list: the first capacity − full entries are spent slots and the
	 * rest are full. For the pistol with capacity 7 and full 6, that is one mEybulletResId
	 * followed by six mBulletResId.
	 */
	private List<Object> magazine(Weapon weapon, int full) {
		List<Object> slots = new ArrayList<>();
		int capacity = Integer.parseInt(weapon.mDanrong);
		for (int i = 0; i < capacity; i++) {
			slots.add(i < capacity - full ? weapon.mEybulletResId : weapon.mBulletResId);
		}
		return slots;
	}

	/** The sound started last, which must be playing. */
	private int lastSound() {
		// Requires the STARTED state, so a sound that was created but never played fails here.
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		return player.getSourceResId();
	}

	/**
	 * Each click is followed by an idle of the main looper, so the work posted by one shot runs
	 * before the next shot.
	 */
	private void tap(int times) {
		for (int i = 0; i < times; i++) {
			w.findViewById(R.id.weapon_img).performClick();
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Polls at most 100 times, 20 ms apart, which is about 2 s of real time, and idles the main
	 * looper each round. A grid that never reaches the visibility fails at the final assert.
	 */
	private void waitForGrid(int visibility) throws InterruptedException {
		for (int i = 0; i < 100 && grid().getVisibility() != visibility; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(visibility, grid().getVisibility());
	}

	/** Waits longer than one blink step and checks the grid kept its visibility. */
	private void assertGridStays(int visibility) throws InterruptedException {
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(visibility, grid().getVisibility());
	}

	/**
	 * Returns the id the root background came from: flash just after a shot, and bkg2 again 50 ms
	 * later.
	 */
	private int background() {
		return shadowOf(w.findViewById(R.id.root_layout).getBackground()).getCreatedFromResId();
	}

	/**
	 * Calls onSensorChanged directly with only the x axis set, bypassing the sensor manager.
	 */
	private void shake(float x) {
		w.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] {x, 0, 0}).build());
	}

	@Test
	public void opensThePickedWeaponWithAFullMagazine() {
		open(1);
		Weapon rifle = WeaponData.weapons[1];
		ImageView img = w.findViewById(R.id.weapon_img);
		assertEquals(rifle.mImgResId, shadowOf(img.getDrawable()).getCreatedFromResId());
		// The rifle has capacity 30 and all 30 are full, so every slot is a bullet.
		assertEquals(magazine(rifle, 30), slots());
		// weaponshow sizes the grid's layout params in code; for the rifle they must come out as
		// 600 by 100.
		assertEquals(600, grid().getLayoutParams().width);
		assertEquals(100, grid().getLayoutParams().height);
		assertEquals(R.raw.selected, lastSound());
		assertTrue(shadowOf(w.getSystemService(SensorManager.class)).hasListener(w, accelerometer));
	}

	@Test
	public void eachTapSpendsOneRoundAndTheEmptyMagazineBlinks() throws Exception {
		open(0);
		Weapon pistol = WeaponData.weapons[0];
		tap(1);
		// n holds the rounds left: 7 minus one tap.
		assertEquals(6, w.n);
		assertEquals(magazine(pistol, 6), slots());
		ImageView img = w.findViewById(R.id.weapon_img);
		assertTrue(((AnimationDrawable) img.getDrawable()).isRunning());
		assertEquals(R.drawable.flash, background());
		// The Vibrator shadow keeps the duration of the last vibrate, which is 100 ms per shot.
		assertEquals(100, shadowOf(w.getSystemService(Vibrator.class)).getMilliseconds());
		assertEquals(pistol.mRSound, lastSound());
		// Advancing the looper 50 ms is enough for the background to return from flash to bkg2.
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		assertEquals(R.drawable.bkg2, background());

		// Of seven more taps, six spend the last rounds and the seventh is a dry shot, which plays
		// the empty sound.
		tap(7);
		assertEquals(0, w.n);
		assertEquals(magazine(pistol, 0), slots());
		assertEquals(R.raw.empty, lastSound());
		// An empty magazine blinks, so the grid must hide and then show again.
		waitForGrid(View.INVISIBLE);
		waitForGrid(View.VISIBLE);
	}

	@Test
	public void tappingTheEmptyMagazineReloadsIt() throws Exception {
		open(2);
		tap(1);
		// Clicking a slot while 4 of the shotgun's 5 rounds are left changes nothing: a magazine
		// that is not empty is not refilled.
		grid().performItemClick(null, 0, 0);
		assertEquals(4, w.n);
		// Four of these taps empty the magazine and the fifth is dry, which starts the blink.
		tap(5);
		waitForGrid(View.INVISIBLE);
		// With the magazine empty, the click refills it to 5, shows the grid, plays the selected
		// sound and stops the blink.
		grid().performItemClick(null, 0, 0);
		assertEquals(5, w.n);
		assertEquals(View.VISIBLE, grid().getVisibility());
		assertEquals(magazine(WeaponData.weapons[2], 5), slots());
		assertEquals(R.raw.selected, lastSound());
		assertGridStays(View.VISIBLE);
	}

	@Test
	public void aShakeOverTheThresholdFiresAndOneUnderItDoesNot() throws Exception {
		open(0);
		// x = 20 does not fire but x = 30 does, so the threshold lies between them.
		shake(20);
		assertEquals(7, w.n);
		shake(30);
		assertEquals(6, w.n);
		assertEquals(magazine(WeaponData.weapons[0], 6), slots());
		// Coming right after a shot, this shake is ignored whatever its force.
		shake(60);
		assertEquals("a second shake within 400 ms", 6, w.n);

		// sc1, the other detector, once the selected sound is over: a change of 90 in the sum of
		// the axes over 250 ms is a speed of 3600.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The sleep between the two readings is in real time, because the speed is taken over the
		// clock time between the two calls.
		w.sc1(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {90, 0, 0}).build());
		Thread.sleep(250);
		w.sc1(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, 0}).build());
		assertEquals(5, w.n);
	}

	@Test
	public void prevAndNextWrapAndEveryFourthChangeShowsAnAd() throws Exception {
		// The shotgun is index 2, the last weapon. Emptying it starts a blink that the weapon
		// change must stop.
		open(2);
		tap(6);
		waitForGrid(View.INVISIBLE);
		// next from the last weapon wraps to index 0, the pistol, which shows a full magazine and
		// a visible grid.
		w.findViewById(R.id.next).performClick();
		Weapon pistol = WeaponData.weapons[0];
		assertEquals(pistol.mImgResId, shadowOf(((ImageView) w.findViewById(R.id.weapon_img)).getDrawable()).getCreatedFromResId());
		assertEquals(magazine(pistol, 7), slots());
		assertEquals(View.VISIBLE, grid().getVisibility());
		// flag1 counts the weapon changes, one so far.
		assertEquals(1, w.flag1);
		assertEquals(R.raw.selected, lastSound());

		// pre from index 0 wraps to 2 and then goes to 1. These are changes two and three, and no
		// ad is shown yet.
		w.findViewById(R.id.pre).performClick();
		w.findViewById(R.id.pre).performClick();
		assertEquals(magazine(WeaponData.weapons[1], 30), slots());
		assertEquals(0, ShadowLog.getLogsForTag("StartAppAd").size());
		// The fourth change, back to the pistol, asks StartAppAd for an ad once, which shows up as
		// the stub's log line.
		w.findViewById(R.id.pre).performClick();
		assertEquals(magazine(pistol, 7), slots());
		assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
	}

	@Test
	public void aSoundThatCannotPlayIsSkippedAndAReleasedPlayerIsNotUsedAgain() {
		// Builds a SoundPlayer on its own to test release. Its load creates the first recorded
		// player.
		SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
		player.load(R.raw.shot);
		// As on a device, a released player throws on use.
		players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		player.release();
		// A released player reports that it is not playing.
		assertFalse(player.isPlaying());
		// A second release must not touch the released player, which would throw under EMULATE.
		player.release();

		// A host with no decoder: no sound gets a player.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		// With no media info, no sound can load, yet opening and shooting must carry on: one tap
		// still takes n from 7 to 6.
		open(0);
		tap(1);
		assertEquals(6, w.n);
	}

	@Test
	public void theVolumeBarSetsTheMusicStream() {
		open(0);
		((SeekBar) w.findViewById(R.id.sound)).setProgress(3);
		assertEquals(3, w.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(3, w.soundBar.getProgress());
	}

	@Test
	public void shareStartsAChooser() {
		open(0);
		MainTest.assertShareChooser(w);
	}

	@Test
	public void backFinishesThroughTheAdChain() throws Exception {
		open(0);
		// The stubbed ad SDKs never show an ad, so the ad chain must still end in finish once the
		// looper is idle.
		w.findViewById(R.id.back).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(w.isFinishing());

		// Leaving with the magazine empty: the blink stops once the screen is gone.
		open(0);
		// Seven taps spend the pistol's rounds, the eighth is dry, and the blink is running when
		// back is pressed.
		tap(8);
		w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(w.isFinishing());
		// After destroy, visibility must hold still over a full blink step.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		assertGridStays(grid().getVisibility());
	}

	@Test
	public void theWakeLockIsHeldOnlyInFront() {
		open(0);
		// The wake lock is held after resume and released by pause.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}

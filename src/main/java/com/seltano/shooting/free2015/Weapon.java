/*
 * Holds one weapon's values, which the constructor sets once and other code reads through the
 * public fields. The three play methods differ only in the raw resource id they pass to one
 * private helper, which loads that id into the shared SoundPlayer and starts it.
 */
package com.seltano.shooting.free2015;

import com.seltano.shooting.free2015.util.SoundPlayer;

/**
 * One weapon of WeaponData.weapons: its list texts, its art, its shot sound and its magazine
 * capacity. The selected, shot and empty sounds go through the SoundPlayer handed in by
 * setSoundPlayer.
 */
public class Weapon {
	public String mName;
	public String mInfo;
	public int mIconResId;
	public int mImgResId;
	/** An animation-list of the fire frames. */
	public int mFireResId;
	public int mBulletResId;
	/** A spent slot of the magazine. */
	public int mEybulletResId;
	public int mRSound;
	/** Magazine capacity as a decimal string. */
	public String mDanrong;
	public SoundPlayer mSPlayer;

	public Weapon(String name, String info, int iconResId, int imgResId, int fireResId,
			int bulletResId, int eybulletResId, int rSound, String danrong) {
		mName = name;
		mInfo = info;
		mIconResId = iconResId;
		mImgResId = imgResId;
		mFireResId = fireResId;
		mBulletResId = bulletResId;
		mEybulletResId = eybulletResId;
		mRSound = rSound;
		mDanrong = danrong;
	}

	public void setSoundPlayer(SoundPlayer player) {
		mSPlayer = player;
	}

	public void playSelectedSound() {
		play(R.raw.selected);
	}

	public void playFightSound() {
		play(mRSound);
	}

	public void playEmptySound() {
		play(R.raw.empty);
	}

	/**
	 * Loads the id before every play, so the player always holds the sound asked for last.
	 * setSoundPlayer must have run first, since mSPlayer is dereferenced here.
	 */
	private void play(int resId) {
		mSPlayer.load(resId);
		mSPlayer.play();
	}
}

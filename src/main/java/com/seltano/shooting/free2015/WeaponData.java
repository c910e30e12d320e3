/*
 * A static table that is built when the class loads. Each entry's array position is its weapon_id,
 * and all entries use R.raw.shot as their shot sound.
 */
package com.seltano.shooting.free2015;

/**
 * Every weapon, in list order: main shows one row each and weaponshow indexes this array with
 * weapon_id.
 */
public class WeaponData {
	/**
	 * Each capacity string matches the count in its info text, for example "7" for the pistol.
	 * WeaponShowTest parses it to build the expected magazine.
	 */
	public static final Weapon[] weapons = {
		new Weapon("Pistol", "Semi-automatic, 7 rounds", R.drawable.pistol_icon,
				R.drawable.pistol_img, R.drawable.pistol_fire, R.drawable.pistol_bullet,
				R.drawable.pistol_eybullet, R.raw.shot, "7"),
		new Weapon("Rifle", "Assault rifle, 30 rounds", R.drawable.rifle_icon,
				R.drawable.rifle_img, R.drawable.rifle_fire, R.drawable.rifle_bullet,
				R.drawable.rifle_eybullet, R.raw.shot, "30"),
		new Weapon("Shotgun", "Pump action, 5 shells", R.drawable.shotgun_icon,
				R.drawable.shotgun_img, R.drawable.shotgun_fire, R.drawable.shotgun_bullet,
				R.drawable.shotgun_eybullet, R.raw.shot, "5"),
	};
}

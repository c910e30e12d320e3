package com.seltano.shooting.free2015.util;

import android.content.Context;
import android.os.PowerManager;

public final class WakeLocker {

	private Context mContext;
	private String  mTag;
	private PowerManager.WakeLock mLock;

	static final String TAG = "WakeLocker";
	
	/**
	 * The lock is created here and held only between acquire and release; SCREEN_DIM_WAKE_LOCK
	 * keeps the screen on, dimmed, while it is held.
	 */
	public WakeLocker(Context context, String tag) {
		mContext = context;
		mTag     = tag;
		mLock = this.create();
	}
	private PowerManager.WakeLock create() {
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		return pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, mTag);
	}
	
	public final void acquire() {
		if(mLock == null)
		{
			mLock = create();
		}
		mLock.acquire();
		ALog.d(TAG, "acquire a WakeLock");
	}
	public final void release() {
		// Drops the reference after release, so the next acquire creates a fresh lock.
		if(mLock != null && mLock.isHeld())
		{
			mLock.release();
			mLock = null;
			ALog.d(TAG, "release a WakeLock");
		}
	}
	
}

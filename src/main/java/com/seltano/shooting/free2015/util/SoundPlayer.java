/*
 * Holds at most one MediaPlayer: load releases any previous player before creating one for the new
 * sound, play restarts that sound from the beginning, and release frees it.
 */
package com.seltano.shooting.free2015.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public final class SoundPlayer {

	public final Context context;
	private MediaPlayer playing;
	
	public final boolean isPlaying() {
		return playing != null && playing.isPlaying();
	}
	
	public SoundPlayer(Context context) {
		this.context = context;
	}
	
	public final void load(int resId) {
		if(playing != null)
		{
			playing.release();
			playing = null;
		}
		
		playing = MediaPlayer.create(context, resId);
	}
	
	public final void play() {
		// Nothing to play before load, or when no player could be created for the sound.
		if(playing == null)
			return;
		try{
			// A started player has to be stopped and prepared again before it can restart;
			// seekTo(0) then rewinds it, so each play starts from the beginning.
			if(playing != null && playing.isPlaying())
			{
				playing.stop();
				playing.prepare();
			}
			playing.seekTo(0);
			playing.setVolume(10, 10);
			playing.start();	
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch(IllegalStateException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void release() {
		if(playing != null)
		{
			playing.release();
			playing = null;
		}
	}
	
	
}

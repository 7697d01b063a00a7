package com.jalrorel.game.farmfrenzy1_5;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

/**
 * Music: plays one track at a time through a LoopingMediaPlayer on an asset ("/sn/1" is the asset
 * sn/1.ogg). Registered as an application status listener, it pauses the track while the app is
 * paused and goes on with it on resume.
 */
public final class AudioManager2 implements AppStatusListener {
	private static AudioManager2 instance = null;
	private LoopingMediaPlayer player = null;

	private AudioManager2() {
		AppCtrl.addApplicationStatusListener(this);
	}

	public static synchronized AudioManager2 getInstance() {
		if (instance == null) {
			instance = new AudioManager2();
		}
		return instance;
	}

	/**
	 * Stops the track playing and starts name; loopCount plays in all, -1 for ever. Returns the
	 * player, or null when the track can't be opened.
	 */
	public synchronized LoopingMediaPlayer play(final String name, final int loopCount) {
		stop();
		try {
			final AssetFileDescriptor fd = AppCtrl.getResourceAsAssetFileDescriptor(name + ".ogg");
			if (fd == null) {
				return null;
			}
			player = new LoopingMediaPlayer(this, fd);
			fd.close();
			player.loopCount = loopCount;
			if (!AppCtrl.bStatePause) {
				player.start();
			} else {
				player.paused = true;
			}
		} catch (Exception e) {
			Log.w("AudioManager2", "no music " + name + ": " + e);
			player = null;
		}
		return player;
	}

	public synchronized void stop() {
		if (player != null) {
			player.paused = true;
			try {
				player.stop();
			} catch (Exception e) {
			}
			player.release();
			player = null;
		}
	}

	public synchronized void onPaused() {
		if (player != null && !player.paused) {
			player.paused = true;
			player.pause();
		}
	}

	public synchronized void onResumed() {
		if (player != null && player.paused) {
			player.paused = false;
			player.start();
		}
	}
}

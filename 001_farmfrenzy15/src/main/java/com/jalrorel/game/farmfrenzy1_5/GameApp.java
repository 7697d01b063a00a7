package com.jalrorel.game.farmfrenzy1_5;

import java.io.InputStream;
import java.util.Properties;

/**
 * MIDlet-like application object driven by AppCtrl: setState(1) starts the game the first time
 * and resumes it afterwards, setState(2) pauses it. Application properties are read from the
 * plain property file /midlet.properties shipped in the assets.
 */
public abstract class GameApp {
	public static int flags = 0;
	private Properties properties = null;
	private boolean started = false;
	private int state = 0;

	protected abstract void startGame();

	protected abstract void pauseGame();

	protected abstract void resumeGame();

	/**
	 * 1 starts (first time) or resumes, 2 pauses; the same state twice in a row is ignored. The
	 * game's hook runs outside this object's lock.
	 */
	public final void setState(final int newState) {
		final boolean start;
		synchronized (this) {
			if (newState == state || (newState != 1 && newState != 2)) {
				return;
			}
			state = newState;
			start = newState == 1 && !started;
			if (newState == 1) {
				started = true;
			} else if (!started) {
				return;
			}
		}
		if (start) {
			startGame();
		} else if (newState == 1) {
			resumeGame();
		} else {
			pauseGame();
		}
	}

	/** Returns the property, or null when the key is null or not in the property file. */
	public final String getAppProperty(final String key) {
		synchronized (this) {
			if (properties == null) {
				properties = new Properties();
				try {
					final InputStream in = AppCtrl.getResourceAsStream("/midlet.properties");
					if (in != null) {
						properties.load(in);
						in.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return key == null ? null : properties.getProperty(key);
	}

	/** Ends the application: pauses the game and finishes the activity on its UI thread. */
	public final void notifyDestroyed() {
		setState(2);
		final AppCtrl ctrl = AppCtrl.appcontrol;
		if (ctrl != null && AppCtrl.context != null) {
			AppCtrl.context.runOnUiThread(new Runnable() {
				public void run() {
					ctrl.destroy();
				}
			});
		}
	}
}

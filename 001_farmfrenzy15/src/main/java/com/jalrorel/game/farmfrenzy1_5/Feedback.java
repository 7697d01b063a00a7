package com.jalrorel.game.farmfrenzy1_5;

/**
 * Feedback for a tap or a hit: the given sound (when sound effects are on, settings[3]) and a
 * short vibration when vibration is on (settings[0]).
 */
public final class Feedback {
	public static final int VIBRATE_MS = 60;

	private Feedback() {
	}

	public static void play(final int sound) {
		SaveManager.reportValue(sound);
		if (GameScreen.settings != null && GameScreen.settings[0] == 1) {
			DeviceController.getInstance().vibrate(VIBRATE_MS);
		}
	}
}

package com.jalrorel.game.farmfrenzy1_5;

/**
 * The one device profile: 800x480 landscape. AppCtrl picks entries by its screen-width bucket
 * (0: <480, 1: <800, 2: <960, 3: <1024, 4: <1280, 5: wider). No resource prefixes: every asset
 * is read from its plain path.
 */
public final class Config {
	public static int mode = 0;
	/** ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0) for every bucket. */
	public static int[] orientations = { 0, 0, 0, 0, 0, 0 };
	public static String[] resourcePrefixes = {};

	private Config() {
	}
}

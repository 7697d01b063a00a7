package com.jalrorel.game.farmfrenzy1_5;

/**
 * Plain application settings. No asset is protected, so every resource is read as it is stored.
 * decode() is no decoder: for a byte table it gives an opaque key made from the table's hash
 * ("k" and eight hex digits), the same for the same table, so callers can use it as a key name
 * without the table's content ever being turned into text.
 */
public final class AppSettings {
	/** The application property DeviceController's check reads: a signed MIDlet's certificate. */
	public static Object appPropertyKey = "MIDlet-Certificate-1-1";
	private static AppSettings current = null;
	/** The three limits applyDefaults sets (12, 18, 20 in the game). */
	public static int[] limits = { 0, 0, 0 };

	private AppSettings() {
	}

	public static AppSettings load() {
		if (current == null) {
			current = new AppSettings();
			// the platform's cipher, which AssetLoader and DeviceController's install check ask for
			AssetLoader.setCipher(new Platform());
		}
		return current;
	}

	public static void configure(final int a, final int b, final int c) {
		limits = new int[] { a, b, c };
	}

	/** Always false: the assets are stored plain. */
	public final boolean isProtected(final String name, final Object key) {
		return false;
	}

	/** An opaque key for the table (see the class comment); null for a null table. */
	public static String decode(final byte[] data, final boolean asKey) {
		if (data == null) {
			return null;
		}
		int h = 17;
		for (int i = 0; i < data.length; i++) {
			h = h * 31 + data[i];
		}
		final String hex = Integer.toHexString(h);
		return "k" + "00000000".substring(hex.length()) + hex;
	}
}

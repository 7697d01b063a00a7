package com.jalrorel.game.farmfrenzy1_5;

/**
 * Joins the parts' texts in order; null parts are left out.
 */
public final class TextFormatter {
	private TextFormatter() {
	}

	public static Object format(final Object[] parts) {
		final StringBuffer out = new StringBuffer();
		for (int i = 0; parts != null && i < parts.length; i++) {
			if (parts[i] != null) {
				out.append(parts[i]);
			}
		}
		return out.toString();
	}
}

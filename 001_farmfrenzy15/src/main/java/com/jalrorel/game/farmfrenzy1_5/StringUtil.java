package com.jalrorel.game.farmfrenzy1_5;

public final class StringUtil {
	/** True when both are given and equal. */
	public static boolean matches(String text, String pattern) {
		return text != null && pattern != null && text.equals(pattern);
	}
}

package com.jalrorel.game.farmfrenzy1_5;

/**
 * The visible width of the field (kept by GameScreen.sizeChanged, equal to the screen width).
 */
public final class Viewport {
	public static int width = 800;
}

package com.jalrorel.game.farmfrenzy1_5;

/**
 * The game canvas size the layout measures from (kept by GameScreen.sizeChanged, equal to its screen size).
 */
public final class BaseCanvas {
	public static int canvasWidth = 800;
	public static int canvasHeight = 480;
}

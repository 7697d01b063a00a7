package com.jalrorel.game.farmfrenzy1_5;

/**
 * MIDP Graphics: colour, clip, translation and the drawing calls the game makes. Anchors as in
 * MIDP; an anchor of 0 means TOP | LEFT.
 */
public abstract class Canvas2 {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	/** An opaque 0xRRGGBB colour for the fills that follow. */
	public abstract void setColor(int rgb);

	public abstract void fillRect(int x, int y, int w, int h);

	public abstract void drawImage(GameImage img, int x, int y, int anchor);

	/** Replaces the clip (in translated coordinates). */
	public abstract void setClip(int x, int y, int w, int h);

	public abstract void translate(int dx, int dy);

	public abstract int getTranslateX();

	public abstract int getTranslateY();
}

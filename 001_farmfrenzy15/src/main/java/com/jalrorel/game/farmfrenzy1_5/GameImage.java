package com.jalrorel.game.farmfrenzy1_5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

/**
 * MIDP Image backed by an android Bitmap. create(w, h) gives a mutable white image whose
 * getCanvas() draws into it; createImage(name) decodes a resource read by
 * AppCtrl.getResourceAsStream.
 */
public class GameImage {
	public Bitmap bitmap;
	private CanvasGraphics graphics = null;

	public GameImage(final Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public static GameImage create(final int width, final int height) {
		final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFFFFFFFF);
		return new GameImage(bmp);
	}

	/** Throws IOException when the resource is missing or is no image. */
	public static GameImage createImage(final String name) throws IOException {
		final InputStream in = AppCtrl.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		try {
			return createImage(in);
		} finally {
			in.close();
		}
	}

	private static GameImage createImage(final InputStream in) throws IOException {
		final Bitmap bmp = BitmapFactory.decodeStream(in);
		if (bmp == null) {
			throw new IOException("not an image");
		}
		return new GameImage(bmp);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	/** A Canvas2 that draws into this image (MIDP getGraphics; the image must be mutable). */
	public Canvas2 getCanvas() {
		if (graphics == null) {
			graphics = new CanvasGraphics(new Canvas(bitmap));
		}
		return graphics;
	}
}

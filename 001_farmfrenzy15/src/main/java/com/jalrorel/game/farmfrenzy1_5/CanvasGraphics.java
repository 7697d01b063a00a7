package com.jalrorel.game.farmfrenzy1_5;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Canvas2 drawing on an android.graphics.Canvas, set by its user in the public field canvas.
 * Translation is kept here and added to every coordinate; the clip is a save/clipRect level on the
 * canvas, replaced by the next setClip.
 */
public final class CanvasGraphics extends Canvas2 {
	public Canvas canvas = null;

	private Canvas bound = null;
	private int clipSave = -1;
	private int tx = 0, ty = 0;
	private final Paint fill = new Paint();
	private final Paint bitmapPaint = new Paint();

	public CanvasGraphics() {
		fill.setStyle(Paint.Style.FILL);
		bitmapPaint.setFilterBitmap(false);
		setColor(0);
	}

	public CanvasGraphics(final Canvas canvas) {
		this();
		this.canvas = canvas;
	}

	/** A canvas seen for the first time starts with no translation and no clip of ours. */
	private Canvas target() {
		if (canvas != bound) {
			bound = canvas;
			clipSave = -1;
			tx = 0;
			ty = 0;
		}
		return canvas;
	}

	@Override
	public void setColor(final int rgb) {
		fill.setColor(0xFF000000 | rgb);
	}

	@Override
	public void fillRect(final int x, final int y, final int w, final int h) {
		if (w > 0 && h > 0) {
			target().drawRect(x + tx, y + ty, x + tx + w, y + ty + h, fill);
		}
	}

	@Override
	public void drawImage(final GameImage img, final int x, final int y, final int anchor) {
		if (img == null) {
			return;
		}
		int left = x + tx, top = y + ty;
		if ((anchor & HCENTER) != 0) {
			left -= img.getWidth() >> 1;
		} else if ((anchor & RIGHT) != 0) {
			left -= img.getWidth();
		}
		if ((anchor & VCENTER) != 0) {
			top -= img.getHeight() >> 1;
		} else if ((anchor & BOTTOM) != 0) {
			top -= img.getHeight();
		}
		target().drawBitmap(img.bitmap, left, top, bitmapPaint);
	}

	@Override
	public void setClip(final int x, final int y, final int w, final int h) {
		final Canvas c = target();
		if (clipSave >= 0 && c.getSaveCount() > clipSave) {
			c.restoreToCount(clipSave);
		}
		clipSave = c.save();
		c.clipRect(x + tx, y + ty, x + tx + Math.max(w, 0), y + ty + Math.max(h, 0));
	}

	@Override
	public void translate(final int dx, final int dy) {
		target();
		tx += dx;
		ty += dy;
	}

	@Override
	public int getTranslateX() {
		target();
		return tx;
	}

	@Override
	public int getTranslateY() {
		target();
		return ty;
	}
}

package com.jalrorel.game.farmfrenzy1_5;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The game's font object (GameScreen.fonts[i]):
 * a plain Android Paint with the machine's default typeface, drawing with MIDP anchors (LEFT 4,
 * RIGHT 8, HCENTER 1, TOP 16, BOTTOM 32, VCENTER 2, BASELINE 64; 0 is TOP|LEFT). Text is filled in
 * its colour over a dark outline so it stays readable on any background, on the android Canvas of
 * a CanvasGraphics (its translation added, its clip in force).
 */
public class TextRenderer {
    /** Extra pixels between wrapped lines. */
    public int lineGap;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextRenderer(int size, boolean bold, int color) {
        Typeface face = bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        fill.setTypeface(face);
        fill.setTextSize(size);
        fill.setColor(0xFF000000 | color);
        outline.setTypeface(face);
        outline.setTextSize(size);
        outline.setColor(0xFF202020);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(size > 14 ? 3 : 2);
        lineGap = 1;
    }

    /** The game's five fonts: 0 normal, 1 bold, 2 small bold, 3 large bold (titles), 4 small. */
    public static TextRenderer[] createFonts() {
        return new TextRenderer[]{
            new TextRenderer(14, false, 0xFFFFFF),
            new TextRenderer(14, true, 0xFFF080),
            new TextRenderer(11, true, 0xFFFFFF),
            new TextRenderer(18, true, 0xFFFFFF),
            new TextRenderer(11, false, 0xFFFFFF)
        };
    }

    public void drawText(Canvas2 g, String text, int x, int y, int anchor) {
        if (text == null || !(g instanceof CanvasGraphics) || ((CanvasGraphics) g).canvas == null) return;
        android.graphics.Canvas c = ((CanvasGraphics) g).canvas;
        Paint.FontMetricsInt fm = fill.getFontMetricsInt();
        if ((anchor & 8) != 0) x -= textWidth(text);
        else if ((anchor & 1) != 0) x -= textWidth(text) >> 1;
        if ((anchor & 64) != 0) {
            // y is the baseline already
        } else if ((anchor & 32) != 0) {
            y -= fm.descent;
        } else if ((anchor & 2) != 0) {
            y += (-fm.ascent - fm.descent) >> 1;
        } else {
            y -= fm.ascent;
        }
        x += g.getTranslateX();
        y += g.getTranslateY();
        c.drawText(text, x, y, outline);
        c.drawText(text, x, y, fill);
    }

    public int textWidth(String text) {
        return text == null ? 0 : (int) Math.ceil(fill.measureText(text));
    }

    public int lineHeight() {
        Paint.FontMetricsInt fm = fill.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }
}

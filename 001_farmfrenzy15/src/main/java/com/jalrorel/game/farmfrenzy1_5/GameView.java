package com.jalrorel.game.farmfrenzy1_5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;

/**
 * Paints the current GameCanvas straight onto the holder's surface through one reused
 * CanvasGraphics.
 */
public final class GameView extends BaseGameView {
    private CanvasGraphics canvasWrapper = null;

    public GameView(final Context ctx) {
        super(ctx);
        System.currentTimeMillis();
        // 1 is SurfaceHolder.SURFACE_TYPE_HARDWARE.
        holder.setType(1);

        canvasWrapper = new CanvasGraphics();
    }

    @Override
    public final void draw(final GameCanvas canvas) {
        // Skips the frame while paused or before the surface exists.
        if (!surfaceReady || canvas == null || AppCtrl.bStatePause) {
            return;
        }

        Canvas sysCanvas = null;
        try {
            synchronized (holder) {
                sysCanvas = holder.lockCanvas();
                // lockCanvas gives null when the surface is not available, and then nothing is
                // posted.
                if (sysCanvas == null) {
                    return;
                }
                // 31 saves all canvas state, so restore undoes the clip and translate.
                sysCanvas.save(31);
                sysCanvas.clipRect(0.0f, 0.0f, width, height, Region.Op.REPLACE);
                sysCanvas.translate(0.0f, 0.0f);
                canvasWrapper.canvas = sysCanvas;
                canvas.paint(canvasWrapper);
                sysCanvas.restore();
            }
        } finally {
            // Posting sits in finally so a throwing paint never leaves the surface locked.
            if (sysCanvas != null) {
                holder.unlockCanvasAndPost(sysCanvas);
            }
        }
    }
}

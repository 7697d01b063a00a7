/*
 * Surface view that draws the current game canvas onto the locked surface each time draw() is
 * called, through one reused CanvasGraphics wrapper.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.view.SurfaceHolder;

public final class GameView extends BaseGameView {
    private CanvasGraphics canvasWrapper = null;

    public GameView(final Context ctx) {
        super(ctx);
        holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);

        canvasWrapper = new CanvasGraphics();
    }

    @Override
    public final void draw(final GameCanvas canvas) {
        if (!surfaceReady || canvas == null || AppCtrl.bStatePause) {
            return;
        }

        Canvas sysCanvas = null;
        try {
            // Locking on holder keeps AdTask check-ins from running mid-frame, and the finally
            // block posts the frame even if paint throws.
            synchronized (holder) {
                sysCanvas = holder.lockCanvas();
                // A null lock means there is no surface to draw on; with nothing locked, the
                // finally skips the unlock.
                if (sysCanvas == null) {
                    return;
                }
                // Saving all canvas state lets restore undo the clip and translate.
                sysCanvas.save(Canvas.ALL_SAVE_FLAG);
                sysCanvas.clipRect(0.0f, 0.0f, width, height, Region.Op.REPLACE);
                sysCanvas.translate(0.0f, 0.0f);
                canvasWrapper.canvas = sysCanvas;
                canvas.paint(canvasWrapper);
                sysCanvas.restore();
            }
        } finally {
            if (sysCanvas != null) {
                holder.unlockCanvasAndPost(sysCanvas);
            }
        }
    }
}

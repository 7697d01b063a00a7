package com.jalrorel.game.farmfrenzy1_5;

/**
 * Paints the main menu's overlay (GameScreen.overlayData) over the logo when it is an image.
 */
final class OverlayPainter {
    static void paint(Canvas2 canvas) {
        Object o = GameScreen.overlayData;
        if (o instanceof GameImage) {
            canvas.drawImage((GameImage) o, GameScreen.screenWidth >> 1, Constants.logoY, 17);
        }
    }
}

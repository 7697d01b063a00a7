package com.jalrorel.game.farmfrenzy1_5;

/**
 * Shared state of the install checks: the screen mode they run in, the app they fall back to and
 * the code table SignatureValidator fills.
 */
final class TextDialog {
    static int mode = 0;
    static GameApp fallback = null;
    static int[] codes = new int[4];
}

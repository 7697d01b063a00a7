package com.jalrorel.game.farmfrenzy1_5;

/**
 * One layout screen: static groups (group, x, y), sprites (animation, x, y), texts and ten params
 * (param 8 is the screen to switch to, 255 for none, param 9 the countdown before the switch).
 */
final class ScreenLayout {
    IntTriple[] pieces;
    IntTriple[] sprites;
    TextEntry[] texts;
    int[] params;
}

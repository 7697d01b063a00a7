package com.jalrorel.game.farmfrenzy1_5;

/**
 * One sheet cell placed at a position: a piece of a static group or of an animation frame.
 */
final class SpritePlacement {
    byte sheet;
    int frame;
    int x;
    int y;
}

/*
 * Plain holder for a rectangle's four edges.
 */
package com.jalrorel.game.farmfrenzy1_5;

final class Rect2 {
    int left;
    int top;
    int right;
    int bottom;
}

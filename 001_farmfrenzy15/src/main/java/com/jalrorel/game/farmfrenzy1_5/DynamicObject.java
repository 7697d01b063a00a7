package com.jalrorel.game.farmfrenzy1_5;

/**
 * An animated object of a level resource, drawn by LevelRenderer.drawDynamicObjects while active is 1.
 */
final class DynamicObject {
    int animId;
    int x;
    int y;
    byte active;
}

package com.jalrorel.game.farmfrenzy1_5;

/**
 * A text of a layout screen: font, text id (the T<id> string), position, MIDP anchor, position mode
 * (0-5, see LevelRenderer.drawScreen), maximum width code and one spare byte.
 */
final class TextEntry {
    byte font;
    int textId;
    int x;
    int y;
    byte align;
    byte mode;
    int maxWidth;
    byte extra;
}

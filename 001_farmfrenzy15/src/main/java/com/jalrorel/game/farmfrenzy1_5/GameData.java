package com.jalrorel.game.farmfrenzy1_5;

/**
 * The game's state under the name the profile and layout code use: every GameData.x is GameScreen's static x.
 */
public class GameData extends GameScreen {
}

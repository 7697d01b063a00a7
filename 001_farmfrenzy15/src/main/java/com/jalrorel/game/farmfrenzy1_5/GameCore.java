package com.jalrorel.game.farmfrenzy1_5;

/**
 * The game's state under the name the ad and farm code use: every GameCore.x is GameScreen's static x.
 */
public class GameCore extends GameScreen {
}

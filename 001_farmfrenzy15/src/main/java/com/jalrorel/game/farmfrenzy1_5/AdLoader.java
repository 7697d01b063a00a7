package com.jalrorel.game.farmfrenzy1_5;

/** LevelRenderer's name for the ad helper: one class with AdTask, whose static members it calls. */
public class AdLoader extends AdTask {
}

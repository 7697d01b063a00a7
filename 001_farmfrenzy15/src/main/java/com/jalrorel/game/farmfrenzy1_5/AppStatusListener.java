/*
 * Callbacks that AppCtrl calls on each registered listener when the app pauses or resumes.
 */
package com.jalrorel.game.farmfrenzy1_5;

public interface AppStatusListener
{
	void onResumed();
	void onPaused();
}

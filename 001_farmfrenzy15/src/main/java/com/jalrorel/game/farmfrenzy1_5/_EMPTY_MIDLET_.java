/*
 * A game application whose start, resume and pause do nothing. Its equals returns the result of
 * LicenseView.isValidInstall.
 */
package com.jalrorel.game.farmfrenzy1_5;

public class _EMPTY_MIDLET_ extends GameApp {
	@Override
	protected final void startGame(){}
	@Override
	protected final void resumeGame(){}
	@Override
	protected final void pauseGame(){}
	@Override
	public boolean equals(Object obj)
	{
		return LicenseView.isValidInstall(obj);
	}
}

package com.jalrorel.game.farmfrenzy1_5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Starts the full game: mvn -q -pl 001_farmfrenzy15 -am test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false -Dinput=FILE */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartGame {
	@Test
	public void start() throws Exception {
		StartRunner.start(Application.class);
	}
}

/*
 * Runs the demo under Robolectric as one JUnit test, with native graphics and a paused main
 * looper, by passing the demo's starter activity class to StartRunner.
 */
package com.jalrorel.game.farmfrenzylite1_5;

import com.jalrorel.game.farmfrenzy1_5.StartRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Starts the demo: mvn -q -pl 002_farmfrenzylite15 -am test -Dtest=StartDemo -Dsurefire.failIfNoSpecifiedTests=false -Dinput=FILE */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartDemo {
	@Test
	public void start() throws Exception {
		// The whole demo runs inside this call, and the test passes if it returns without
		// throwing.
		StartRunner.start(AndroidDemoStarter.class);
	}
}

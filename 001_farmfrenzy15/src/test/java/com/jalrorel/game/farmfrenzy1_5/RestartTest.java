package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Profiles, options, sound and the level choice over a restart: a start that finds the files an earlier run stored goes on from them. */
public class RestartTest extends GameTest {
	@Test
	public void aStartGoesOnWithTheStoredProfile() throws Exception {
		// an earlier run's files, written by the game's own code: profile ANN, sound and music on, level 1 won
		AppCtrl.context = Robolectric.buildActivity(Activity.class).get();
		SaveManager.addEntry("ANN", 0);
		GameScreen.settings[3] = 1;
		GameScreen.buildingStates[0] = 2;
		GameScreen.resetGame();
		GameScreen.profiles = null;
		open();
		cmd("frames 25");
		assertEquals("no sound question: the main menu", 0, GameScreen.currentScreenId);
		assertEquals("ANN", GameScreen.profiles[GameScreen.profileIndex].name);
		assertNotNull("music is on", GameScreen.music);
		assertEquals(State.STARTED, shadowOf(GameScreen.music).getState());
		tap(PLAY);
		tap(LevelShopTest.cell(1));
		assertNotNull("level 2 is open", level());
	}
}

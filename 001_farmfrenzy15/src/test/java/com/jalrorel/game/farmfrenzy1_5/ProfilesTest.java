package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Profiles: the first one, a new one named in the text box, an empty name refused, choice, records, restart. */
public class ProfilesTest extends GameTest {
	static final int[] FIRST = { 400, 108 }, SECOND = { 400, 148 };

	@Test
	public void profilesAreMadeChosenAndKept() throws Exception {
		start();
		assertEquals(1, GameScreen.profiles.length);
		assertEquals("PLAYER", GameScreen.profiles[0].name);
		assertNotNull("the list is stored", GameScreen.loadBytes(SaveManager.primarySaveKey));
		tap(PROFILES);
		assertEquals(7, GameScreen.currentScreenId);
		// new profile: the text box, a name, OK
		tap(MIDDLE);
		cmd("type  Bob ", "button OK", "frames 4");
		assertEquals(2, GameScreen.profiles.length);
		assertEquals("Bob", GameScreen.profiles[1].name);
		assertEquals("the new one is chosen", 1, GameScreen.profileIndex);
		assertEquals("it keeps the options", 1, storedSettings()[3]);
		// an empty name is refused
		tap(MIDDLE);
		cmd("type   ", "button OK", "frames 4");
		assertEquals(2, GameScreen.profiles.length);
		// Bob wins level 1 and an achievement (what a won level stores); each profile keeps its own
		locked(() -> {
			GameScreen.cellStates[0] = 1500;
			gameMIDlet.instance.screen.unlockAchievement(3);
			GameScreen.resetGame();
		});
		tap(FIRST);
		assertEquals(0, GameScreen.profileIndex);
		assertEquals("PLAYER's own data", 0, GameScreen.cellStates[0] + GameScreen.achievements[3]);
		tap(SECOND);
		assertEquals(1500, GameScreen.cellStates[0]);
		assertEquals(1, GameScreen.achievements[3]);
		tap(FIRST);
		// the current profile renamed from the options (its row there)
		tap(BACK);
		tap(OPTIONS);
		tap(360, 331);
		cmd("type Ann", "button OK", "frames 4");
		assertEquals("Ann", GameScreen.profiles[0].name);
		// Records rank Bob first, Ann (current) highlighted
		tap(BACK);
		tap(RECORDS);
		ScoreEntry first = (ScoreEntry) Session.entries.elementAt(0), second = (ScoreEntry) Session.entries.elementAt(1);
		assertEquals("Bob", first.label);
		assertEquals(1500, first.rightValue);
		assertFalse(first.highlighted);
		assertTrue(second.highlighted);
		// restart: the stored list and profiles read back by the game's own loading
		locked(() -> {
			GameScreen.profiles = null;
			SaveManager.loadGame();
		});
		assertEquals(2, GameScreen.profiles.length);
		assertEquals("Ann", GameScreen.profiles[0].name);
		assertEquals("Bob", GameScreen.profiles[1].name);
		assertEquals(0, GameScreen.profileIndex);
		assertEquals(1500, GameScreen.profiles[1].score);
	}
}

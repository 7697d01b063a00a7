package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start, main menu, help pages, about and records, achievements shown. */
public class MenuTest extends GameTest {
	@Test
	public void menuLeadsEverywhere() throws Exception {
		start();
		assertTrue(AppCtrl.bStateReady);
		assertSame(gameMIDlet.instance.screen, AppCtrl.currentCanvas);
		assertEquals("sound answered yes", 1, GameScreen.settings[3]);
		// Each item, then back
		tap(OPTIONS);
		assertEquals(2, GameScreen.currentScreenId);
		tap(BACK);
		assertEquals(0, GameScreen.currentScreenId);
		// by keys: down twice (Play, Options), fire; the back key returns
		cmd("key DPAD_DOWN", "key DPAD_DOWN", "key DPAD_CENTER", "frames 4");
		assertEquals(2, GameScreen.currentScreenId);
		cmd("key BACK", "frames 4");
		assertEquals(0, GameScreen.currentScreenId);
		tap(PLAY);
		assertEquals(1, GameScreen.currentScreenId);
		tap(BACK);
		tap(PROFILES);
		assertEquals(7, GameScreen.currentScreenId);
		tap(BACK);
		tap(ABOUT);
		assertEquals(3, GameScreen.currentScreenId);
		assertEquals(13, GameScreen.lastIndex);
		tap(BACK);
		// the shop stays locked until level 1 is won
		tap(SHOP);
		assertEquals(0, GameScreen.currentScreenId);
		// The help pages in order, the last one back to the menu
		tap(HELP);
		int[] pages = { 4, 8, 5, 9, 11, 12, 13, 14, 0 };
		for (int p : pages) {
			assertEquals(p, GameScreen.currentScreenId);
			if (p != 0) tap(RIGHT);
		}
		// Records: the profiles ranked by score, the current one highlighted
		tap(RECORDS);
		assertEquals(3, GameScreen.currentScreenId);
		assertEquals(12, GameScreen.lastIndex);
		ScoreEntry e = (ScoreEntry) Session.entries.elementAt(0);
		assertEquals("PLAYER", e.label);
		assertTrue(e.highlighted);
		// The switch shows the achievements list, one line an achievement, none yet
		tap(RIGHT);
		assertEquals(4, GameScreen.lastIndex);
		assertEquals(GameScreen.achievements.length, Session.lines.size());
		assertTrue(((String) Session.lines.elementAt(0)).startsWith("- "));
		// its scrolling: up stops at the top, down and a drag move one row each
		tap(400, 89);
		assertEquals(0, Session.firstLine);
		tap(400, 375);
		cmd("down 400 300", "move 400 250", "up 400 250", "frames 4");
		assertEquals(2, Session.firstLine);
		tap(BACK);
		assertEquals(0, GameScreen.currentScreenId);
		// Exit ends the app: the activity finishes (it is not destroyed here: that would end the JVM)
		boolean on = run.exec("tap " + EXIT[0] + " " + EXIT[1]);
		for (int n = 0; n < 20 && on; n++) on = run.exec("wait 250");
		assertFalse("Exit finishes the activity", on);
	}
}

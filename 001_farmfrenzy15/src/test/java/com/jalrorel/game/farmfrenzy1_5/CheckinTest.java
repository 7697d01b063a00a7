package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.heyzap.sdk.HeyzapLib;
import org.junit.Test;

/** The check-in button's worker loads once; a touch on the button checks in (HeyzapLib stand-in). */
public class CheckinTest extends GameTest {
	static final int[] BUTTON = { 730, 115 };

	private void checkIn(int n) throws Exception {
		assertTrue("the button is up", AdTask.visible);
		tap(BUTTON);
		for (int i = 0; i < 50 && HeyzapLib.checkins.size() < n; i++) cmd("wait 100");
		assertEquals(n, HeyzapLib.checkins.size());
		assertNull("no placement", HeyzapLib.checkins.get(n - 1));
	}

	@Test
	public void theButtonChecksInOutsideLevels() throws Exception {
		start();
		for (int i = 0; i < 50 && HeyzapLib.loads == 0; i++) cmd("wait 100");
		assertEquals("loaded once", 1, HeyzapLib.loads);
		checkIn(1);
		assertEquals("a check-in is no menu tap", 0, GameScreen.currentScreenId);
		// in a level the button is down: a touch there is the level's
		tap(PLAY);
		tap(LevelShopTest.cell(0));
		GameLevel l = (GameLevel) level();
		assertNotNull(l);
		assertFalse(AdTask.visible);
		tap(PlayTest.button(l, "buttonRect", -1));
		tap(BUTTON);
		cmd("wait 500");
		assertEquals(1, HeyzapLib.checkins.size());
		// back on the main menu it is up again and works; the ad is not loaded twice
		tap(PlayTest.MENU_CORNER);
		tap(PlayTest.button(l, "menuRects", 3));
		tap(PlayTest.button(l, "okRect", -1));
		checkIn(2);
		assertEquals(1, HeyzapLib.loads);
	}
}

package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Play level 1 to its end by hand, the in-level panels (menu corner, quest list). */
public class PlayTest extends GameTest {
	static final int[] MENU_CORNER = { 768, 448 }, BUY_HEN = { 28, 28 }, FIELD = { 400, 240 };

	/** Where the level drew the named button (its private rect, or row i of menuRects): a point inside it. */
	static int[] button(GameLevel l, String name, int i) throws Exception {
		java.lang.reflect.Field f = GameLevel.class.getDeclaredField(name);
		f.setAccessible(true);
		Object v = f.get(l);
		int[] r = i < 0 ? (int[]) v : ((int[][]) v)[i];
		return new int[] { r[0] + 12, r[1] + 12 };
	}

	static int hens(GameLevel l) {
		return l.countUnits()[10];
	}

	@Test
	public void levelOneIsWonByHand() throws Exception {
		start();
		tap(PLAY);
		tap(LevelShopTest.cell(0));
		GameLevel l = (GameLevel) level();
		assertTrue("the goal panel opens the level", l.showLevelTitle);
		tap(button(l, "buttonRect", -1));
		assertFalse(l.showLevelTitle);
		// The menu corner and its four buttons: continue, sound off, main menu -> asked -> no, restart
		tap(MENU_CORNER);
		assertTrue(l.showingHelp);
		tap(button(l, "menuRects", 0));
		assertFalse("continue", l.showingHelp);
		tap(MENU_CORNER);
		tap(button(l, "menuRects", 2));
		assertEquals("sound off", 0, GameScreen.settings[3]);
		tap(button(l, "menuRects", 3));
		assertTrue("leaving is asked", GameScreen.isPaused);
		assertEquals(6, GameScreen.choiceMade);
		tap(button(l, "cancelRect", -1));
		assertFalse(GameScreen.isPaused);
		assertTrue("no: still in the level", level() == l);
		tap(button(l, "menuRects", 1));
		assertNotSame("restart: a new level 1", l, level());
		l = (GameLevel) level();
		tap(button(l, "buttonRect", -1));
		// the quest strip opens the quest list, its OK closes it
		tap(button(l, "pauseRect", -1));
		assertTrue(l.showDialog);
		tap(button(l, "confirmRect", -1));
		assertFalse(l.showDialog);
		// Buy a hen, plant grass from the well, tap the eggs into the store until the quest is done
		tap(BUY_HEN);
		assertEquals(3, hens(l));
		assertEquals(100, l.score);
		// A bar item it can't afford (1000) asks to buy Market coins; yes -> the stand-in: unpaid -> er1; OK closes
		int coins = GameScreen.coinTotal;
		tap(84, 28);
		assertTrue("the purchase is asked", GameScreen.isPaused);
		assertEquals(1, GameScreen.choiceMade);
		tap(button(l, "okRect", -1));
		for (int n = 0; n < 100 && GameScreen.choiceMade != 3; n++) cmd("wait 100");
		assertTrue(com.android.vending.billing.MarketBillingStandIn.instance.methods.contains("REQUEST_PURCHASE"));
		assertEquals("unpaid, said in the panel", 3, GameScreen.choiceMade);
		assertEquals(1, Session.errorCode);
		cmd("frames 2");
		assertTrue("nothing bought", l.score == 100 && coins == GameScreen.coinTotal && hens(l) == 3);
		tap(button(l, "okRect", -1));
		assertFalse("OK closes", GameScreen.isPaused);
		tap(FIELD);
		assertTrue("grass planted", ((FarmField) l.entities[6]).total > 0);
		long end = System.currentTimeMillis() + 150000;
		while (l.stats == null || l.phaseTimer != 0) {
			assertTrue("level 1 not won in time: hens " + hens(l) + ", eggs " + ((Farm) l.entities[0]).counts[6] + ", hint " + l.tutorialStep + ", grass " + ((FarmField) l.entities[6]).total + ", paused " + GameScreen.isPaused + ", upgrade " + GameScreen.activeItemIndex, System.currentTimeMillis() < end);
			if (l.tutorialStep != -1 && l.infoRect != null) tap(button(l, "infoRect", -1));
			for (SaveableState e : l.entities) {
				if (e instanceof AnimalProduct && !((AnimalProduct) e).collected && !((AnimalProduct) e).pending) tap(e.left + e.width / 2, e.top + e.height / 2);
			}
			// grass on the field, clear of the touch slack (12 px) of the upgrade buttons below it
			if (((FarmField) l.entities[6]).total < 9) tap(200 + (int) (Math.random() * 400), 120 + (int) (Math.random() * 220));
			cmd("frames 2");
		}
		assertTrue("10 eggs stored", ((Farm) l.entities[0]).counts[6] >= 10);
		assertTrue(l.stats[4] > 0);
		tap(button(l, "buttonRect", -1));
		assertEquals("back on the level choice", 1, GameScreen.currentScreenId);
		assertEquals("rating kept", l.stats[4], GameScreen.buildingStates[0]);
		tap(LevelShopTest.cell(1));
		assertNotNull("level 2 is open now", level());
	}
}

package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.BitSet;
import org.junit.Test;

/** A level left for the menu is kept in the profile and goes on where it was after a restart; its records. On that level: the store, the workshop's pages, wild animals. */
public class ResumeTest extends GameTest {
	private void leaveForMenu(GameLevel l) throws Exception {
		tap(PlayTest.MENU_CORNER);
		tap(PlayTest.button(l, "menuRects", 3));
		tap(PlayTest.button(l, "okRect", -1));
		assertNull(level());
		assertEquals(0, GameScreen.currentScreenId);
	}

	/** Taps a product on the field, once no hint or upgrade panel covers the level. */
	private void tapProduct(GameLevel w, SaveableState p) throws Exception {
		for (int i = 0; i < 5 && (w.tutorialStep != -1 || GameScreen.activeItemIndex != -1); i++) closePanel(w);
		tap(p.left + p.width / 2, p.top + p.height / 2);
	}

	/** Answers what covers the level as a player does: the upgrade panel that a tap on a sign opens (no), a hint (OK). */
	private void closePanel(GameLevel w) throws Exception {
		if (GameScreen.activeItemIndex != -1) tap(PlayTest.button(w, "cancelRect", -1));
		else if (w.infoRect != null) tap(PlayTest.button(w, "infoRect", -1));
		else cmd("frames 2");
	}

	@Test
	public void aLeftLevelComesBackAfterARestart() throws Exception {
		start();
		tap(PLAY);
		tap(LevelShopTest.cell(0));
		GameLevel l = (GameLevel) level();
		tap(PlayTest.button(l, "buttonRect", -1));
		tap(PlayTest.BUY_HEN);
		tap(PlayTest.FIELD);
		int grass = ((FarmField) l.entities[6]).total;
		assertTrue(grass > 0);
		leaveForMenu(l);
		byte[] kept = GameScreen.savedData;
		assertNotNull("the level is kept", kept);
		// a restart: the profile as stored, read back by the game's own loading code
		Method load = GameScreen.class.getDeclaredMethod("loadProfile");
		load.setAccessible(true);
		final Object[] ok = new Object[1];
		locked(() -> {
			GameScreen.savedData = null;
			GameScreen.cropTypes = null;
			try {
				ok[0] = load.invoke(null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(true, ok[0]);
		assertArrayEquals("the stored profile holds the level", kept, GameScreen.savedData);
		tap(PLAY);
		tap(LevelShopTest.cell(0));
		l = (GameLevel) level();
		assertNotNull(l);
		assertFalse("goes on, no goal panel", l.showLevelTitle);
		assertEquals(3, PlayTest.hens(l));
		assertEquals(100, l.score);
		assertEquals(grass, ((FarmField) l.entities[6]).total);
		// every kind of entity record (0-9) saves and reads back to the same bytes: level 11 has buildings
		// and helpers (cat, dog); the hens are fed until one lays an egg (a product)
		leaveForMenu(l);
		locked(() -> {
			for (int i = 0; i < 10; i++) GameScreen.buildingStates[i] = 1;
		});
		tap(PLAY);
		tap(LevelShopTest.cell(10));
		GameLevel w = (GameLevel) level();
		assertNull("another level drops the kept one", GameScreen.savedData);
		tap(PlayTest.button(w, "buttonRect", -1));
		tap(PlayTest.FIELD);
		final BitSet kinds = new BitSet();
		long end = System.currentTimeMillis() + 60000;
		while (kinds.cardinality() < 10 && System.currentTimeMillis() < end) {
			cmd("frames 5");
			if (w.tutorialStep != -1 || GameScreen.activeItemIndex != -1) closePanel(w);
			if (((FarmField) w.entities[6]).total < 9) tap(200 + (int) (Math.random() * 400), 120 + (int) (Math.random() * 240));
			locked(() -> {
				kinds.clear();
				for (SaveableState e : w.entities) if (e != null) kinds.set(e.save()[11]);
			});
		}
		assertEquals("records of every kind: " + kinds, 10, kinds.cardinality());
		locked(() -> {
			GameLevel copy = new GameLevel(gameMIDlet.instance.screen, w.serialize());
			assertEquals(w.score, copy.score);
			for (int i = 0; i < w.entities.length; i++) {
				if (w.entities[i] == null) assertNull(copy.entities[i]);
				else assertArrayEquals("entity " + i, w.entities[i].save(), copy.entities[i].save());
			}
		});
		// The store: a full one refuses a tapped product (it stays on the field), one with room takes it
		Farm store = (Farm) w.entities[0];
		int egg = 0;
		while (!(w.entities[egg] instanceof AnimalProduct)) egg++;
		SaveableState p = w.entities[egg];
		int kind = ((AnimalProduct) p).stage, had = store.counts[kind], budget = store.budget;
		store.budget = 1 << 20;
		tapProduct(w, p);
		assertTrue("tapped", ((AnimalProduct) p).collected);
		assertTrue("refused: still on the field", w.entities[egg] == p);
		assertEquals(had, store.counts[kind]);
		store.budget = budget;
		tapProduct(w, p);
		assertNull("stored", w.entities[egg]);
		// a product lying under it may be taken by the same tap
		assertTrue("stored: " + store.counts[kind], store.counts[kind] > had);
		Method collide = GameLevel.class.getDeclaredMethod("resolveCollisions");
		collide.setAccessible(true);
		locked(() -> {
			// The workshop: its second page (six tab-0 goods) holds the sixth alone, a row below it adds nothing
			// (taps at each button's far corner: the page button overlaps the right button of the last row)
			java.util.Arrays.fill(store.counts, (short) 0);
			java.util.Arrays.fill(store.counts, 0, 6, (short) 1);
			Workshop shop = (Workshop) w.entities[4];
			w.tapHandled = false;
			shop.onClick();
			for (int[] b : new int[][] { shop.buttons[16], shop.buttons[4], shop.buttons[0] }) shop.onTouch2(b[0] + b[2] - 2, b[1] + b[3] - 2);
			assertEquals(5, shop.selection[0][0]);
			assertEquals(-1, shop.selection[1][0]);
			// two wild animals on one hen in the same update take it once
			int hen = 0;
			while (!(w.entities[hen] instanceof Harvester)) hen++;
			for (int s = 98; s < 100; s++) {
				Critter c = new Critter(s, w, 5, 0);
				c.delay = 0;
				c.left = w.entities[hen].left;
				c.top = w.entities[hen].top;
				w.entities[s] = c;
			}
			try {
				collide.invoke(w);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			assertNull(w.entities[hen]);
		});
	}
}

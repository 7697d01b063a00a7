/*
 * Checks what SaveManager.loadGame builds at a start. With no stored files it makes and stores one
 * PLAYER profile. With a list found under an older key, it reads the seed, a flag, the chosen
 * index and the profiles, then stores the list again under the primary key.
 */
package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile list as SaveManager.loadGame finds it in the stored files at a start (no game started). */
@RunWith(RobolectricTestRunner.class)
public class SaveManagerTest {
	/**
	 * Runs before each test: a new context and null profiles clear the static state loadGame
	 * fills, as in a new process.
	 */
	@Before
	public void freshProcess() {
		AppCtrl.context = Robolectric.buildActivity(Activity.class).get();
		GameScreen.profiles = null;
	}

	@Test
	public void noFilesMakeOnePlayer() {
		SaveManager.loadGame();
		assertEquals(1, GameScreen.profiles.length);
		assertEquals("PLAYER", GameScreen.profiles[0].name);
		assertNotNull("list stored", GameScreen.loadBytes(SaveManager.primarySaveKey));
		assertNotNull("profile stored", GameScreen.loadBytes(GameScreen.profiles[0].profileName));
	}

	@Test
	public void anOldListIsTakenOver() {
		// The record the older key should hold: int 7 (seed), byte 2, byte 1 (chosen index), then
		// two profiles' bytes.
		ByteWriter old = new ByteWriter(128);
		old.writeInt(7);
		old.writeByte(2);
		old.writeByte(1);
		old.writeBytes(new Profile("ANN", 0).toBytes());
		old.writeBytes(new Profile("BOB", 0).toBytes());
		GameScreen.writeRecord("farm23456", old.toByteArray());
		SaveManager.loadGame();
		assertEquals("BOB", GameScreen.profiles[1].name);
		assertEquals(1, GameScreen.profileIndex);
		assertEquals(7, Session.seed);
		assertTrue(GameScreen.fmarHint);
		assertNotNull("stored again under the current list's key", GameScreen.loadBytes(SaveManager.primarySaveKey));
	}
}

package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The trial countdown ends a level on its notice when it runs out, also after going back and restarting. */
public class TrialTest extends GameTest {
	@Test
	public void anExpiredTrialEndsEachLevelOnItsNotice() throws Exception {
		start();
		// the countdown's text-table value (TLB) nearly spent: two level updates are left
		locked(() -> Strings.data.put("TLB", "100"));
		tap(PLAY);
		tap(LevelShopTest.cell(0));
		cmd("frames 5");
		assertNull("the level is dropped", level());
		assertTrue(gameMIDlet.instance.screen.trialOver());
		assertEquals(3, GameScreen.currentScreenId);
		assertEquals(13, GameScreen.lastIndex);
		assertEquals(Strings.get("TN0"), GameScreen.contactInfo[0]);
		// kept over a restart: the stored record holds the countdown as it stands
		ByteWriter in = new ByteWriter(GameScreen.loadBytes("trial"));
		in.readBytes();
		assertEquals(Strings.data.get("TLB"), Profile.text(in.readBytes()));
		// back to the menu: a new level ends on the notice again
		tap(BACK);
		assertEquals(0, GameScreen.currentScreenId);
		tap(PLAY);
		tap(LevelShopTest.cell(0));
		cmd("frames 5");
		assertNull(level());
		assertTrue(gameMIDlet.instance.screen.trialOver());
		assertNotNull(GameScreen.contactInfo[1]);
	}
}

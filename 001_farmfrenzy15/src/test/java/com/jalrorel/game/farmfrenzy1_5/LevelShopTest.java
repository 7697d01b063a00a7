package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Level choice (open levels start, locked ones don't), shop (coins buy a bonus the next level gets). */
public class LevelShopTest extends GameTest {
	static final int[] PREV = { 70, 275 }, NEXT = { 140, 275 };

	/** The level choice's cell of level k (0-based) on the first page. */
	static int[] cell(int k) {
		return new int[] { 85 + 90 * (k % 8), 136 + 90 * (k / 8) };
	}

	@Test
	public void levelsOpenInTurnAndTheShopSellsBonuses() throws Exception {
		start();
		tap(PLAY);
		assertEquals(1, GameScreen.currentScreenId);
		tap(cell(1));
		assertNull("level 2 is locked", level());
		tap(BACK);
		// level 1 won with one star (what a won level stores), coins for bonus 0 and 5 more
		locked(() -> {
			GameScreen.buildingStates[0] = 1;
			GameScreen.coinTotal = GameScreen.shopPrices[0] + 5;
			GameScreen.resetGame();
			GameScreen.refreshState();
		});
		tap(SHOP);
		assertEquals("the shop opens once level 1 is won", 6, GameScreen.currentScreenId);
		assertEquals(0, GameScreen.shopIndex);
		tap(RIGHT);
		assertEquals("bonus 0 bought", 5, GameScreen.coinTotal);
		assertEquals(1, GameScreen.bonusFlags[0]);
		tap(RIGHT);
		assertEquals("bought once only", 5, GameScreen.coinTotal);
		tap(NEXT);
		tap(NEXT);
		assertEquals(2, GameScreen.shopIndex);
		tap(RIGHT);
		assertEquals("not enough coins", 5, GameScreen.coinTotal);
		assertEquals(0, GameScreen.bonusFlags[2]);
		tap(BACK);
		tap(PLAY);
		tap(cell(2));
		assertNull("level 3 is locked until level 2 is won", level());
		tap(cell(1));
		assertNotNull("level 2 starts", level());
		assertEquals("the bought bonus: a bigger well", 6, ((UpgradeButton) ((GameLevel) level()).entities[2]).level);
	}
}

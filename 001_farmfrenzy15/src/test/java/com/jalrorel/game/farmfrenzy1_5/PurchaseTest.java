package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.MarketBillingStandIn;
import org.junit.Test;

/** A Market item bought in the shop: Market (the stand-in) answers unpaid; the game says so in its message dialog. */
public class PurchaseTest extends GameTest {
	/**
	 * Point (x, y) that steps the shop one item on; four taps must end on shopIndex 4.
	 */
	static final int[] NEXT = { 140, 275 };

	@Test
	public void anUnpaidPurchaseIsSaidAndUnlocksNothing() throws Exception {
		start();
		locked(() -> {
			GameScreen.buildingStates[0] = 1; // level 1 won: the shop opens
			GameScreen.resetGame();
			GameScreen.refreshState();
		});
		tap(SHOP);
		for (int i = 0; i < 4; i++) tap(NEXT);
		assertEquals("the small coin pack, a Market item", 4, GameScreen.shopIndex);
		// Kept before buying so the coin check below can show nothing was charged.
		int coins = GameScreen.coinTotal;
		tap(RIGHT);
		// The answer comes back later, so this polls in 100 ms steps, up to about 10 s, and stops
		// as soon as a dialog exists.
		for (int n = 0; n < 100 && DialogState.dialog == null; n++) cmd("wait 100");
		assertTrue("the purchase reached Market", MarketBillingStandIn.instance.methods.contains("REQUEST_PURCHASE"));
		assertEquals("unpaid: USER_CANCELED", 1, Session.errorCode);
		assertNotNull("the answer is said over the shop", GameScreen.activePopup);
		// Compared with the string looked up by key, so the check follows the game's own text.
		assertEquals(Strings.get("er1"), shadowOf(DialogState.dialog).getMessage().toString());
		assertEquals("nothing bought", coins, GameScreen.coinTotal);
		assertFalse(GameScreen.hasPurchase("item1"));
		assertEquals(0, GameScreen.byteTable[4]);
		// The AlertDialog's negative button; four frames let the game handle the close before the
		// checks.
		cmd("button negative", "frames 4");
		assertNull("OK closes it", DialogState.dialog);
		assertNull(GameScreen.activePopup);
		assertEquals("back in the shop", 6, GameScreen.currentScreenId);
	}
}

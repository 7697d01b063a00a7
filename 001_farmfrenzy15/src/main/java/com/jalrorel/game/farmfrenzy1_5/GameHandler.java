package com.jalrorel.game.farmfrenzy1_5;

/**
 * The game's purchase of one Market item (SaveManager.createHandler). purchase starts it on its own
 * thread, since Market answers through the main thread; the game then reads state:
 * BUSY until Market's answer is in, then BOUGHT or NOT_BOUGHT (status tells why).
 */
public final class GameHandler implements Runnable {
	public static final int IDLE = 0, BUSY = 1, BOUGHT = 2, NOT_BOUGHT = 3;
	/** How long a purchase Market accepted may take to arrive as a purchase message, in ms. */
	private static final long DELIVERY_WAIT = 10000;

	public volatile int state = IDLE;
	/** Market's answer: a BillingResult ordinal, 7 when none came, 8 when Market couldn't be reached. */
	public volatile int status = -1;
	private String itemId = null;

	/** Starts buying itemId; false when this handler is already busy. */
	public synchronized boolean purchase(final String itemId) {
		if (state == BUSY) {
			return false;
		}
		this.itemId = itemId;
		state = BUSY;
		final Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
		return true;
	}

	@Override
	public void run() {
		int result;
		final BillingService billing = BillingManager.service;
		if (billing == null || !billing.isBillingSupported()) {
			result = BillingResult.RESULT_BILLING_UNAVAILABLE.ordinal();
		} else {
			final int seen = BillingManager.updateCount();
			result = billing.sendPurchaseRequest(null, itemId);
			if (result == BillingResult.RESULT_OK.ordinal() && !GameScreen.hasPurchase(itemId)) {
				BillingManager.waitForUpdate(seen, DELIVERY_WAIT);
			}
		}
		status = result;
		state = GameScreen.hasPurchase(itemId) ? BOUGHT : NOT_BOUGHT;
	}
}

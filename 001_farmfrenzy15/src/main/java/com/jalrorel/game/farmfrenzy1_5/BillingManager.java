package com.jalrorel.game.farmfrenzy1_5;

/**
 * Holds the app's one BillingService while billing is on (between start and stop) and hands the
 * verified purchases to the game's PurchaseObserver.
 */
final class BillingManager {
	/** The running billing service; null while billing is off. */
	static BillingService service = null;
	/** Held while a purchase message is processed; notified when purchases have been updated. */
	static final Object lock = new Object();
	private static PurchaseObserver observer = null;
	private static int updates = 0;

	/** Turns billing on: a BillingService working in the app's context. */
	static synchronized void start() {
		if (service == null) {
			final BillingService billing = new BillingService();
			billing.setBaseContext(AppCtrl.context);
			service = billing;
		}
	}

	static synchronized void stop() {
		if (service != null) {
			service.unbindMarketService();
			// unbinding calls no onServiceDisconnected, so the binder is dropped here
			BillingService.clearMarketService(BillingService.marketService);
			service = null;
		}
	}

	/** The game's handle for buying items; purchases are reported to observer. */
	static GameHandler create(final PurchaseObserver purchaseObserver) {
		observer = purchaseObserver;
		return new GameHandler();
	}

	/** Hands one verified order to the observer; true when it has been recorded. */
	static boolean processPurchase(final PurchaseInfo2 pi) {
		final PurchaseObserver o = (observer != null) ? observer : new PurchaseObserver();
		return o.onPurchase(pi.purchaseState, pi.productId, pi.orderId, pi.developerPayload);
	}

	/** Marks that a purchase message has been processed and wakes whoever waits for it. */
	static void updatePurchases() {
		synchronized (lock) {
			updates++;
			lock.notifyAll();
		}
	}

	/** Waits up to ms for the next updatePurchases after the count seen; returns the count. */
	static int waitForUpdate(final int seen, final long ms) {
		synchronized (lock) {
			for (long left = ms; updates == seen && left > 0; left -= 100) {
				try {
					lock.wait(100);
				} catch (final InterruptedException e) {
					break;
				}
			}
			return updates;
		}
	}

	static int updateCount() {
		synchronized (lock) {
			return updates;
		}
	}
}

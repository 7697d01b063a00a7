package com.jalrorel.game.farmfrenzy1_5;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks Market for the purchase information behind IN_APP_NOTIFY ids; it comes back as a
 * PURCHASE_STATE_CHANGED broadcast.
 */
final class NotificationTask extends PendingRequest {
	private final String[] notifyIds;

	NotificationTask(final BillingService service, final int startId, final String[] notifyIds) {
		super(service, startId);
		this.notifyIds = notifyIds;
	}

	@Override
	protected final long runRequest() throws RemoteException {
		final Bundle request = makeRequestBundle(BillingConsts.GET_PURCHASE_INFORMATION);
		request.putLong(BillingConsts.NONCE, PurchaseDb.newNonce());
		request.putStringArray(BillingConsts.NOTIFY_IDS, notifyIds);
		return sendWithId(request);
	}
}

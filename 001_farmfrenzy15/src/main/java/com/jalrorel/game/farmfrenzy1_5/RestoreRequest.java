package com.jalrorel.game.farmfrenzy1_5;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks Market for every purchase of this app; they come back as a PURCHASE_STATE_CHANGED broadcast.
 */
final class RestoreRequest extends PendingRequest {
	RestoreRequest(final BillingService service) {
		super(service, -1);
	}

	@Override
	protected final long runRequest() throws RemoteException {
		final Bundle request = makeRequestBundle(BillingConsts.RESTORE_TRANSACTIONS);
		request.putLong(BillingConsts.NONCE, PurchaseDb.newNonce());
		return sendWithId(request);
	}
}

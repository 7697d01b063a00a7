/*
 * Sends a CONFIRM_NOTIFICATIONS request that carries the given notification ids. It builds on
 * PendingRequest's request bundle and returns the id that sendWithId gives.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Tells Market that the purchases behind these notification ids have been recorded.
 */
final class ConfirmTask extends PendingRequest {
	private final String[] notifyIds;

	ConfirmTask(final BillingService service, final int startId, final String[] notifyIds) {
		super(service, startId);
		this.notifyIds = notifyIds;
	}

	@Override
	protected final long runRequest() throws RemoteException {
		final Bundle request = makeRequestBundle(BillingConsts.CONFIRM_NOTIFICATIONS);
		request.putStringArray(BillingConsts.NOTIFY_IDS, notifyIds);
		return sendWithId(request);
	}
}

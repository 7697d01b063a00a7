package com.jalrorel.game.farmfrenzy1_5;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks Market to buy one item. Market answers with the checkout's PendingIntent, which is started
 * here; the result of the checkout comes later as a RESPONSE_CODE broadcast.
 */
final class PurchaseRequest extends PendingRequest {
	private final String appData;
	private final String itemId;

	PurchaseRequest(final BillingService service, final String appData, final String itemId) {
		super(service, -1);
		this.appData = appData;
		this.itemId = itemId;
	}

	@Override
	protected final long runRequest() throws RemoteException {
		final Bundle request = makeRequestBundle(BillingConsts.REQUEST_PURCHASE);
		request.putString(BillingConsts.ITEM_ID, itemId);
		if (appData != null) {
			request.putString(BillingConsts.DEVELOPER_PAYLOAD, appData);
		}
		final Bundle response = BillingService.marketService.sendRequest(request);
		final BillingResult result = readResponse(response);
		final PendingIntent checkout = (PendingIntent) response.getParcelable(BillingConsts.PURCHASE_INTENT);
		if (result != BillingResult.RESULT_OK || checkout == null) {
			responseCode = (result == BillingResult.RESULT_OK) ? BillingResult.RESULT_ERROR : result;
			return BillingConsts.NO_REQUEST_ID;
		}
		final long id = response.getLong(BillingConsts.REQUEST_ID, BillingConsts.NO_REQUEST_ID);
		// filed before the checkout starts, since its answer may come at once
		expectResponse(id);
		try {
			checkout.send(AppCtrl.context != null ? AppCtrl.context : service, 0, new Intent());
		} catch (final PendingIntent.CanceledException e) {
			BillingService.requestsById.remove(Long.valueOf(id));
			responseCode = BillingResult.RESULT_ERROR;
			return BillingConsts.NO_REQUEST_ID;
		}
		return id;
	}
}

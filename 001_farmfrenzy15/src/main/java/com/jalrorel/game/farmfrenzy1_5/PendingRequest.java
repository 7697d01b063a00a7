package com.jalrorel.game.farmfrenzy1_5;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * One request to the market billing service. execute sends it at once when the service is bound,
 * else leaves it in BillingService.pendingRequests and binds. A request that Market answers later
 * waits in BillingService.requestsById for its RESPONSE_CODE broadcast (onResponse).
 */
abstract class PendingRequest {
	/** Waits of waitForResponse, in steps of 100 ms: the player's checkout, and any other request. */
	private static final int WAIT_CHECKOUT = 300, WAIT_SERVICE = 100;

	protected final BillingService service;
	private final int startId;
	/** Market's answer; null until it has come. */
	public volatile BillingResult responseCode = null;
	private boolean answered = false;
	private boolean interactive = false;

	PendingRequest(final BillingService service, final int startId) {
		this.service = service;
		this.startId = startId;
	}

	public final int getStartId() {
		return startId;
	}

	/**
	 * Sends the request to BillingService.marketService. Returns the request id Market gives, or
	 * BillingConsts.NO_REQUEST_ID when the answer is already in responseCode.
	 */
	protected abstract long runRequest() throws RemoteException;

	/**
	 * Sends the request now or once the service is bound. interactive marks a request the player
	 * takes part in (the checkout), whose answer is waited for longer. False when the market
	 * service can't be bound.
	 */
	public final boolean execute(final boolean interactive) {
		this.interactive = interactive;
		if (runIfConnected()) {
			return true;
		}
		BillingService.pendingRequests.add(this);
		if (service.bindMarketService()) {
			return true;
		}
		BillingService.pendingRequests.remove(this);
		return false;
	}

	/** Runs the request if the market service is bound; false if it isn't or the call failed. */
	public final boolean runIfConnected() {
		if (BillingService.marketService == null) {
			return false;
		}
		try {
			final long id = runRequest();
			if (id >= 0) {
				expectResponse(id);
			} else {
				onResponse(responseCode);
			}
			return true;
		} catch (final RemoteException e) {
			BillingService.clearMarketService(BillingService.marketService);
		}
		return false;
	}

	/** Files the request under Market's request id for the RESPONSE_CODE broadcast that answers it. */
	protected final void expectResponse(final long id) {
		BillingService.requestsById.put(Long.valueOf(id), this);
	}

	/** Waits until Market has answered, or until the wait runs out (responseCode stays null). */
	public final synchronized void waitForResponse() {
		for (int i = interactive ? WAIT_CHECKOUT : WAIT_SERVICE; !answered && i > 0; i--) {
			try {
				wait(100);
			} catch (final InterruptedException e) {
				return;
			}
		}
	}

	/** Market's answer to this request. */
	public synchronized void onResponse(final BillingResult result) {
		responseCode = result;
		answered = true;
		notifyAll();
	}

	protected final Bundle makeRequestBundle(final String method) {
		final Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.getPackageName());
		return request;
	}

	/** Reads the response code of a Bundle answer; an answer without one is an error. */
	protected final BillingResult readResponse(final Bundle response) {
		return BillingResult.fromCode(response.getInt(BillingConsts.RESPONSE_CODE, BillingResult.RESULT_ERROR.ordinal()));
	}

	/** Sends a request that Market answers with a request id (and later a RESPONSE_CODE broadcast). */
	protected final long sendWithId(final Bundle request) throws RemoteException {
		final Bundle response = BillingService.marketService.sendRequest(request);
		final BillingResult result = readResponse(response);
		if (result != BillingResult.RESULT_OK) {
			responseCode = result;
			return BillingConsts.NO_REQUEST_ID;
		}
		return response.getLong(BillingConsts.REQUEST_ID, BillingConsts.NO_REQUEST_ID);
	}
}

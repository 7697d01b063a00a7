package com.jalrorel.game.farmfrenzy1_5;

/**
 * Names of the Market billing protocol (version 1): request methods and the keys of the request
 * and response Bundles.
 */
final class BillingConsts {
	/** Request id of a request that Market answers at once (no RESPONSE_CODE broadcast follows). */
	static final long NO_REQUEST_ID = -1;

	static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
	static final String GET_PURCHASE_INFORMATION = "GET_PURCHASE_INFORMATION";
	static final String CONFIRM_NOTIFICATIONS = "CONFIRM_NOTIFICATIONS";
	static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";

	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String REQUEST_ID = "REQUEST_ID";
	static final String PURCHASE_INTENT = "PURCHASE_INTENT";
	static final String ITEM_ID = "ITEM_ID";
	static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	static final String NONCE = "NONCE";
	static final String NOTIFY_IDS = "NOTIFY_IDS";
}

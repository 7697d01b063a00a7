package com.jalrorel.game.farmfrenzy1_5;

/**
 * One order of a verified PURCHASE_STATE_CHANGED message. purchaseState: 0 purchased,
 * 1 canceled, 2 refunded.
 */
final class PurchaseInfo2 {
	public int purchaseState;
	public String notificationId;
	public String productId;
	public String orderId;
	public long purchaseTime;
	public String developerPayload;
}

/*
 * Receives the market billing broadcasts and sends each one as an explicit intent to
 * BillingService, copying only the extras that service reads. Broadcasts are dropped while
 * BillingManager.service is null.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BillingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (BillingManager.service != null)
		{
			String action = intent.getAction();
			if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) 
			{
				String signedData = intent.getStringExtra("inapp_signed_data");
				String signature = intent.getStringExtra("inapp_signature");
				Intent stIntent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
				stIntent.setClass(context, BillingService.class);
				stIntent.putExtra("inapp_signed_data", signedData);
				stIntent.putExtra("inapp_signature", signature);
				context.startService(stIntent);
			} 
			else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) 
			{
				String notifyId = intent.getStringExtra("notification_id");
				// The notify broadcast is turned into the purchase-information action, which
				// BillingService.onStart wraps into a one-element id array.
				Intent stIntent =  new Intent("com.example.dungeons.GET_PURCHASE_INFORMATION");
				stIntent.setClass(context, BillingService.class);
				stIntent.putExtra("notification_id", notifyId);
				context.startService(stIntent);
			} 
			else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) 
			{
				long requestId = intent.getLongExtra("request_id", -1);
				// A missing response code defaults to the error result's ordinal, the same default
				// BillingService uses when it reads the forwarded intent.
				int responseCode = intent.getIntExtra("response_code", BillingResult.RESULT_ERROR.ordinal());
				Intent stIntent = new Intent("com.android.vending.billing.RESPONSE_CODE");
				stIntent.setClass(context, BillingService.class);
				stIntent.putExtra("request_id", requestId);
				stIntent.putExtra("response_code", responseCode);
				context.startService(stIntent);
			}
		}
	}
}

package com.jalrorel.game.farmfrenzy1_5;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Decides at start whether the app turns Market billing on (AppCtrl.onCreate).
 */
final class BillingChecker {
	/**
	 * key is the opaque name AppSettings gives the app's billing value; it is not read. Billing is
	 * supported when Market's billing service is installed on the device.
	 */
	static boolean isSupported(final String key) {
		if (key == null) {
			return false;
		}
		final Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND");
		bind.setPackage("com.android.vending");
		final List<ResolveInfo> services = AppCtrl.context.getPackageManager().queryIntentServices(bind, 0);
		return services != null && !services.isEmpty();
	}
}

package com.jalrorel.game.farmfrenzy1_5;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Checks PURCHASE_STATE_CHANGED messages: the nonce must be one this app sent, and an order in the
 * purchased state counts only when Market's signature over the message verifies with the app's
 * Market public key. No key ships with this app, so no purchased order passes.
 */
final class PurchaseDb {
	/** The app's Market public key (base64 X.509); none is shipped. */
	private static final String MARKET_KEY = "";
	private static final SecureRandom random = new SecureRandom();
	private static final HashSet knownNonces = new HashSet();

	static synchronized long newNonce() {
		final long nonce = random.nextLong();
		knownNonces.add(Long.valueOf(nonce));
		return nonce;
	}

	/**
	 * The orders of signedData, or null when the message is unreadable, tampered with or answers no
	 * request of this app. Purchased orders without a verified signature are left out.
	 */
	static ArrayList verifyPurchases(final String signedData, final String signature) {
		if (signedData == null) {
			return null;
		}
		boolean verified = false;
		if (signature != null && signature.length() > 0) {
			verified = verify(signedData, signature);
			if (!verified) {
				return null;
			}
		}
		final ArrayList list = new ArrayList();
		try {
			final JSONObject message = new JSONObject(signedData);
			final Long nonce = Long.valueOf(message.optLong("nonce"));
			synchronized (PurchaseDb.class) {
				if (!knownNonces.remove(nonce)) {
					return null;
				}
			}
			final JSONArray orders = message.optJSONArray("orders");
			for (int i = 0; orders != null && i < orders.length(); i++) {
				final JSONObject order = orders.getJSONObject(i);
				final PurchaseInfo2 pi = new PurchaseInfo2();
				pi.purchaseState = order.getInt("purchaseState");
				pi.productId = order.getString("productId");
				pi.purchaseTime = order.optLong("purchaseTime");
				pi.orderId = order.optString("orderId", "");
				pi.notificationId = order.has("notificationId") ? order.getString("notificationId") : null;
				pi.developerPayload = order.optString("developerPayload", null);
				if (pi.purchaseState == 0 && !verified) {
					continue;
				}
				list.add(pi);
			}
		} catch (final JSONException e) {
			return null;
		}
		return list;
	}

	private static boolean verify(final String signedData, final String signature) {
		if (MARKET_KEY.length() == 0) {
			return false;
		}
		try {
			final Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(MARKET_KEY, Base64.DEFAULT))));
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (final Exception e) {
			return false;
		}
	}
}

package com.android.vending.billing;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN (not the real thing) for Market's in-app billing service, version 1 of its protocol, for
 * runs under Robolectric. The app binds to it with the intent action BIND_ACTION; it answers each
 * request Bundle the way Market does (CHECK_BILLING_SUPPORTED, REQUEST_PURCHASE with a checkout
 * PendingIntent, GET_PURCHASE_INFORMATION, CONFIRM_NOTIFICATIONS, RESTORE_TRANSACTIONS) and sends
 * Market's broadcasts (RESPONSE_CODE, IN_APP_NOTIFY, PURCHASE_STATE_CHANGED) to the app's package.
 * It is always unpaid: a checkout ends with RESULT_USER_CANCELED and no order, unless a test's own
 * call to pay(itemId) has paid for that item. It holds no Market key, so nothing it sends is signed.
 * Codes: 0 OK, 1 USER_CANCELED, 3 BILLING_UNAVAILABLE, 5 DEVELOPER_ERROR.
 */
public final class MarketBillingStandIn extends Binder {
    public static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
    static final String CHECKOUT_ACTION = "com.android.vending.billing.standin.CHECKOUT";
    static final int OK = 0, USER_CANCELED = 1, DEVELOPER_ERROR = 5;

    /** The one registered stand-in, or null before register. */
    public static MarketBillingStandIn instance = null;
    private static int startIds = 0;

    private final Context context;
    private long nextId = 1;
    private final Set<String> paid = new HashSet<String>();
    /** Orders that Market has told the app about and that the app has not confirmed: notify id -> order. */
    private final Map<String, String> notified = new LinkedHashMap<String, String>();
    /** Orders paid so far (JSON), for RESTORE_TRANSACTIONS. */
    private final List<String> orders = new ArrayList<String>();
    /** Every request method received, in order (for a test to look at). */
    public final List<String> methods = new ArrayList<String>();

    private MarketBillingStandIn(final Context context) {
        this.context = context;
    }

    /**
     * Makes the stand-in the service that answers BIND_ACTION in this Robolectric run (call once
     * the application exists, before the app's billing starts).
     */
    public static MarketBillingStandIn register(final Application app) {
        final MarketBillingStandIn standIn = new MarketBillingStandIn(app);
        // Market's billing service is on the device (PackageManager finds it) and binding answers with the stand-in
        final ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BIND_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            new Intent(BIND_ACTION).setPackage("com.android.vending"), service, standIn);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context c, final Intent intent) {
                standIn.checkout(intent);
            }
        }, new IntentFilter(CHECKOUT_ACTION), Context.RECEIVER_NOT_EXPORTED);
        instance = standIn;
        return standIn;
    }

    /**
     * The OS's part in a Robolectric run, not Market's: Robolectric only records startService, so this
     * creates each service of the app that was started (BillingService, which BillingReceiver starts for
     * Market's broadcasts) and hands it its intent. Call it after idling the main looper, on the main
     * thread, as long as a purchase is under way. Returns how many it ran.
     */
    public static int runStartedServices(final Application app) {
        int ran = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            final ComponentName c = intent.getComponent();
            if (c == null || !app.getPackageName().equals(c.getPackageName())) {
                continue;
            }
            try {
                final Class<? extends Service> cls = Class.forName(c.getClassName(), true, app.getClassLoader()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, ++startIds);
                ran++;
            } catch (final ClassNotFoundException e) {
                // not a service of this app
            }
        }
        return ran;
    }

    /** A test's own call: Market charges for itemId at its next checkout. */
    public synchronized void pay(final String itemId) {
        paid.add(itemId);
    }

    @Override
    protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        if (code != FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        final Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
        final Bundle response = answer(request);
        reply.writeNoException();
        reply.writeInt(1);
        response.writeToParcel(reply, 0);
        return true;
    }

    private synchronized Bundle answer(final Bundle request) {
        final String method = request.getString("BILLING_REQUEST");
        final String pkg = request.getString("PACKAGE_NAME");
        methods.add(method);
        final Bundle response = new Bundle();
        if (pkg == null || request.getInt("API_VERSION") != 1) {
            response.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return response;
        }
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            response.putInt("RESPONSE_CODE", OK);
            return response;
        }
        final long id = nextId++;
        if ("REQUEST_PURCHASE".equals(method) && request.getString("ITEM_ID") != null) {
            final Intent checkout = new Intent(CHECKOUT_ACTION).setPackage(context.getPackageName())
                .putExtra("package", pkg).putExtra("request_id", id)
                .putExtra("item", request.getString("ITEM_ID"))
                .putExtra("payload", request.getString("DEVELOPER_PAYLOAD"));
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getBroadcast(context, (int) id, checkout,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        } else if ("GET_PURCHASE_INFORMATION".equals(method) && request.getStringArray("NOTIFY_IDS") != null) {
            final StringBuilder list = new StringBuilder();
            for (final String notifyId : request.getStringArray("NOTIFY_IDS")) {
                final String order = notified.get(notifyId);
                if (order != null) {
                    list.append(list.length() > 0 ? "," : "").append(order);
                }
            }
            respondLater(pkg, id, OK);
            stateChanged(pkg, request.getLong("NONCE"), list.toString());
        } else if ("CONFIRM_NOTIFICATIONS".equals(method) && request.getStringArray("NOTIFY_IDS") != null) {
            for (final String notifyId : request.getStringArray("NOTIFY_IDS")) {
                notified.remove(notifyId);
            }
            respondLater(pkg, id, OK);
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            final StringBuilder list = new StringBuilder();
            for (final String order : orders) {
                list.append(list.length() > 0 ? "," : "").append(order);
            }
            respondLater(pkg, id, OK);
            stateChanged(pkg, request.getLong("NONCE"), list.toString());
        } else {
            response.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return response;
        }
        response.putInt("RESPONSE_CODE", OK);
        response.putLong("REQUEST_ID", id);
        return response;
    }

    /** The checkout PendingIntent was started: unpaid unless pay(item) was called. */
    private synchronized void checkout(final Intent intent) {
        final String pkg = intent.getStringExtra("package");
        final String item = intent.getStringExtra("item");
        final long id = intent.getLongExtra("request_id", -1);
        if (!paid.remove(item)) {
            respondLater(pkg, id, USER_CANCELED);
            return;
        }
        final String notifyId = "n" + id;
        final String payload = intent.getStringExtra("payload");
        final String order = "{\"notificationId\":\"" + notifyId + "\",\"orderId\":\"o" + id + "\",\"packageName\":\""
            + pkg + "\",\"productId\":\"" + item + "\",\"purchaseTime\":" + System.currentTimeMillis()
            + ",\"purchaseState\":0" + (payload == null ? "" : ",\"developerPayload\":" + org.json.JSONObject.quote(payload)) + "}";
        orders.add(order);
        notified.put(notifyId, order);
        respondLater(pkg, id, OK);
        send(new Intent("com.android.vending.billing.IN_APP_NOTIFY").setPackage(pkg).putExtra("notification_id", notifyId));
    }

    private void respondLater(final String pkg, final long id, final int code) {
        send(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(pkg)
            .putExtra("request_id", id).putExtra("response_code", code));
    }

    private void stateChanged(final String pkg, final long nonce, final String orderList) {
        send(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(pkg)
            .putExtra("inapp_signed_data", "{\"nonce\":" + nonce + ",\"orders\":[" + orderList + "]}")
            .putExtra("inapp_signature", ""));
    }

    private void send(final Intent intent) {
        context.sendBroadcast(intent);
    }
}

/*
 * Forwards a licence answer to a listener in another process. verifyLicense packs the response
 * code, signed data and signature into a parcel under the listener's interface token and sends it
 * as a one-way binder transaction, so the caller never waits for a reply.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A listener that lives behind a binder in another process: verifyLicense becomes a one-way
 * transaction (code 1) on it.
 */
final class LicenseResultProxy implements LicenseResultListener {
    private static final String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";
    private final IBinder remote;

    LicenseResultProxy(final IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void verifyLicense(final int responseCode, final String signedData, final String signature) throws RemoteException {
        final Parcel data = Parcel.obtain();
        try {
            // The receiving side checks this token first, then reads the int and the two strings
            // in this order.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(responseCode);
            data.writeString(signedData);
            data.writeString(signature);
            // The reply parcel is null because a one-way call returns at once and sends nothing
            // back.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycling in finally returns the parcel even when transact throws RemoteException.
            data.recycle();
        }
    }
}

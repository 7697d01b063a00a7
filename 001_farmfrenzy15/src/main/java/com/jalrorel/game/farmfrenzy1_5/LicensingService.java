package com.jalrorel.game.farmfrenzy1_5;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The licence server's interface (com.android.vending.licensing.ILicensingService): one call,
 * answered later through the listener.
 */
public interface LicensingService extends IInterface {
    void checkLicense(long nonce, String packageName, LicenseResultListener listener) throws RemoteException;
}

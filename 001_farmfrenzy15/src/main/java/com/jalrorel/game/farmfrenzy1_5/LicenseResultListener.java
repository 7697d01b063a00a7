package com.jalrorel.game.farmfrenzy1_5;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Hears the licence server's answer (com.android.vending.licensing.ILicenseResultListener).
 * responseCode is a LicenseResult ordinal as the server sends it (0 licensed, 1 not licensed).
 */
public interface LicenseResultListener extends IInterface {
    void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;
}

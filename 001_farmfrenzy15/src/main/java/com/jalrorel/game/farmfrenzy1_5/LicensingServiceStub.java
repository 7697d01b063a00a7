/*
 * Binder stub for the licensing service interface: it unmarshals incoming check requests and
 * passes them to the subclass's checkLicense.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LicensingServiceStub extends Binder
    implements LicensingService {

    public LicensingServiceStub() {
        attachInterface(this, "com.android.vending.licensing.ILicensingService");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        LicenseResultListener listener = null;
        switch (code) {
        case 1:
            data.enforceInterface("com.android.vending.licensing.ILicensingService");
            // Reads the request id, package name and listener binder in the order the caller wrote
            // them.
            long requestId = data.readLong();
            String packageName = data.readString();
            IBinder binder = data.readStrongBinder();
            if(binder == null) {
                listener = null;
            } else {
                // A listener in this process is used directly; a remote one is wrapped in
                // LicenseResultProxy, and a null binder gives a null listener.
                IInterface localInterface = binder.queryLocalInterface("com.android.vending.licensing.ILicenseResultListener");
                if(localInterface != null && localInterface instanceof LicenseResultListener) {
                    listener = (LicenseResultListener)localInterface;
                } else {
                    listener = new LicenseResultProxy(binder);
                }
            }

            this.checkLicense(requestId, packageName, listener);
            return true;
        case 1598968902:
            // This code is answered with the interface descriptor only; unknown codes go to
            // Binder's default handling.
            reply.writeString("com.android.vending.licensing.ILicensingService");
            return true;
        default:
            return super.onTransact(code, data, reply, flags);
        }
    }

}

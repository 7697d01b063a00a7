package com.android.vending.licensing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.jalrorel.game.farmfrenzy1_5.LicenseResult;
import com.jalrorel.game.farmfrenzy1_5.LicenseResultListener;
import com.jalrorel.game.farmfrenzy1_5.LicensingServiceStub;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN (not the real thing) for Market's licence server, for runs under Robolectric. It is
 * built on the app's LicensingServiceStub, which unpacks each checkLicense transaction (code 1), and
 * it always refuses: the listener hears NOT_LICENSED (LicenseResult.NOT_LICENSED's ordinal, 1) with
 * no signed data, since the stand-in holds no key.
 */
public final class LicensingServerStandIn extends LicensingServiceStub {
    public static final String BIND_ACTION = "com.android.vending.licensing.ILicensingService";
    /** The package names asked about, in order (for a test to look at). */
    public final List<String> checked = new ArrayList<String>();

    /** Makes the stand-in the service that answers BIND_ACTION (package com.android.vending) in this run. */
    public static LicensingServerStandIn register(final Application app) {
        final LicensingServerStandIn standIn = new LicensingServerStandIn();
        final ComponentName service = new ComponentName("com.android.vending", "com.android.vending.licensing.LicensingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BIND_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            new Intent(BIND_ACTION).setPackage("com.android.vending"), service, standIn);
        return standIn;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void checkLicense(final long nonce, final String packageName, final LicenseResultListener listener) throws RemoteException {
        synchronized (checked) {
            checked.add(packageName);
        }
        if (listener != null) {
            listener.verifyLicense(LicenseResult.NOT_LICENSED.ordinal(), null, null);
        }
    }
}

package com.jalrorel.game.farmfrenzy1_5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import org.junit.Test;

/** A licence check against the licence server (a stand-in that refuses); the install checks stay false. */
public class LicenceTest extends GameTest {
	static final String SERVICE = "com.android.vending.licensing.ILicensingService", LISTENER = "com.android.vending.licensing.ILicenseResultListener";
	final int[] heard = { -1, -1, -1 };

	/** A listener in the app's process (LicensingServiceStub calls it directly). */
	class Local extends Binder implements LicenseResultListener {
		Local() {
			attachInterface(this, LISTENER);
		}

		public IBinder asBinder() {
			return this;
		}

		public void verifyLicense(int code, String signedData, String signature) {
			heard[0] = code;
		}
	}

	/** checkLicense as the server's binder receives it (transaction 1). */
	static void checkLicense(IBinder server, IBinder listener) throws Exception {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(SERVICE);
		data.writeLong(42);
		data.writeString(AppCtrl.context.getPackageName());
		data.writeStrongBinder(listener);
		data.setDataPosition(0);
		assertTrue(server.transact(1, data, null, IBinder.FLAG_ONEWAY));
		data.recycle();
	}

	@Test
	public void theServerRefusesAndTheChecksStayFalse() throws Exception {
		start();
		final IBinder[] server = new IBinder[1];
		ServiceConnection c = new ServiceConnection() {
			public void onServiceConnected(ComponentName n, IBinder b) {
				server[0] = b;
			}

			public void onServiceDisconnected(ComponentName n) {
			}
		};
		assertTrue(AppCtrl.context.bindService(new Intent(SERVICE).setPackage("com.android.vending"), c, Context.BIND_AUTO_CREATE));
		cmd("wait 100");
		assertNotNull("the licence server is bound", server[0]);
		checkLicense(server[0], new Local());
		assertEquals("refused", LicenseResult.NOT_LICENSED.ordinal(), heard[0]);
		// a listener in another process: the answer reaches its binder as a one-way transaction
		checkLicense(server[0], new Binder() {
			protected boolean onTransact(int code, Parcel d, Parcel reply, int flags) {
				d.enforceInterface(LISTENER);
				heard[1] = code;
				heard[2] = d.readInt();
				return true;
			}
		});
		assertEquals(IBinder.FIRST_CALL_TRANSACTION, heard[1]);
		assertEquals(LicenseResult.NOT_LICENSED.ordinal(), heard[2]);
		// the install checks in the code: no certificate matches, and a second check answers false at once
		assertFalse(new _EMPTY_MIDLET_().equals("0123456789abcdef0123456789abcdef01234567"));
		assertFalse(LicenseView.isValidInstall(""));
		assertFalse(DeviceController.getInstance().equals(AppCtrl.midlet));
		assertFalse(DeviceController.getInstance().equals(new java.util.Hashtable()));
	}
}

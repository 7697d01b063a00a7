/*
 * Dialog built on Logger that shows a RequestSender's view and forwards its text and selection. It
 * also holds a one-time install check and error handling that copies request data into a response
 * buffer.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.content.pm.ApplicationInfo;

import java.util.Hashtable;

public final class LicenseView extends Logger {
    public static byte[] salt = { 0, 0, 0, 0 };
    private static boolean initialized = false;

    private RequestSender view = null;

    public LicenseView(final String key, final String text, final int instance, final int size) {
        setTitle(key);
        view = new RequestSender(null, text, instance, size);
        layout.addView(view.getView());
    }

    public static boolean isValidInstall(final Object certString) {
        // Only the first call does the check; every later call returns false.
        if (initialized) {
            return false;
        }
        initialized = true;
        TextDialog.mode = Config.mode;
        GameApp.flags = 64;
        String installer;
        try {
            final ApplicationInfo applicationinfo = AppCtrl.context
                .getPackageManager().getApplicationInfo(
                    AppCtrl.context.getPackageName(), 0);
            // The fingerprint comes from this app's ApplicationInfo; if the lookup fails, the
            // checker's default fingerprint is compared instead.
            installer = DeviceController.checker.fingerprint(applicationinfo);
        } catch (final Exception e) {
            installer = DeviceController.checker.defaultFingerprint();
        }
        return certString.equals(installer);
    }

    public final String getText() {
        return view.getText();
    }

    @Override
    public final void onError(final Exception cause) {
        if (cause == null) {
            super.onError(new Exception());
            return;
        }
        final byte[] small = (byte[]) getData(Displayable.activeRequest);
        final Hashtable data = (Hashtable) RequestSender.send(
            (RequestKey) Displayable.activeRequest, new Command("", 7, 0));
        final byte[] large = (byte[]) data.get(DataKeys.keyBytes);
        // Copies each byte of the request data to the same position at the start of the response's
        // byte array, which must be at least as long.
        for (int i = 0; i < small.length; large[i] = small[i], i++)
            ;
    }

    public final int getSelection() {
        return view.getSelection();
    }
}

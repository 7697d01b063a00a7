package com.jalrorel.game.farmfrenzy1_5;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * Compares signatures and makes the fingerprint of the app's signing certificate. algorithm names
 * the digest applied first ("" compares the bytes themselves).
 */
final class SignatureCheck {
    private final String algorithm;

    SignatureCheck(final String algorithm) {
        this.algorithm = algorithm;
    }

    private byte[] digest(final byte[] bytes) throws Exception {
        return algorithm.length() == 0 ? bytes : MessageDigest.getInstance(algorithm).digest(bytes);
    }

    /**
     * How far actual is from the expected bytes (expected, or reference when expected is null): the
     * number of bytes that differ plus the difference in length. Integer.MAX_VALUE when nothing is
     * expected or actual is missing. kind names what is compared.
     */
    int compare(final Object expected, final byte[] actual, final String kind, final Object reference) {
        final byte[] want = (byte[]) (expected != null ? expected : reference);
        if (want == null || actual == null) {
            return Integer.MAX_VALUE;
        }
        final byte[] have;
        try {
            have = digest(actual);
        } catch (final Exception e) {
            return Integer.MAX_VALUE;
        }
        int distance = Math.abs(want.length - have.length);
        for (int i = 0; i < want.length && i < have.length; i++) {
            if (want[i] != have[i]) {
                distance++;
            }
        }
        return distance;
    }

    /** The fingerprint (hex digest) of the certificate the app was signed with; null without one. */
    String fingerprint(final ApplicationInfo info) throws Exception {
        final PackageInfo pi = AppCtrl.context.getPackageManager().getPackageInfo(info.packageName,
            PackageManager.GET_SIGNATURES);
        if (pi.signatures == null || pi.signatures.length == 0) {
            return defaultFingerprint();
        }
        final byte[] d = digest(pi.signatures[0].toByteArray());
        final StringBuffer text = new StringBuffer();
        for (int i = 0; i < d.length; i++) {
            text.append(Character.forDigit((d[i] >> 4) & 15, 16)).append(Character.forDigit(d[i] & 15, 16));
        }
        return text.toString();
    }

    /** The fingerprint when no certificate can be read: none, so it equals nothing. */
    String defaultFingerprint() {
        return null;
    }
}

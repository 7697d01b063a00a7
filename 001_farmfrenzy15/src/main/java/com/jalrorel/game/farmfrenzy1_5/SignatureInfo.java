package com.jalrorel.game.farmfrenzy1_5;

/**
 * What is known of the app's signature: data holds its parts (entry 2 the signing certificate's
 * bytes, set by SignatureValidator.getSignatureInfo).
 */
final class SignatureInfo {
    static Object data = new Object[3];

    /** Entries first..last of data as text, byte arrays in hex; an empty entry gives nothing. */
    static String format(final int first, final int last) {
        final Object[] parts = (Object[]) data;
        final StringBuffer text = new StringBuffer();
        for (int i = first; i <= last && i < parts.length; i++) {
            if (parts[i] instanceof byte[]) {
                final byte[] bytes = (byte[]) parts[i];
                for (int j = 0; j < bytes.length; j++) {
                    text.append(Character.forDigit((bytes[j] >> 4) & 15, 16)).append(Character.forDigit(bytes[j] & 15, 16));
                }
            } else if (parts[i] != null) {
                text.append(parts[i]);
            }
        }
        return text.toString();
    }
}

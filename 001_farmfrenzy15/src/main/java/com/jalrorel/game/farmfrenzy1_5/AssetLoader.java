/*
 * Opens game assets and decodes encrypted ones in memory with a per-asset key from the cipher,
 * which setCipher must supply before any encrypted open.
 */
package com.jalrorel.game.farmfrenzy1_5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AssetLoader extends GameCanvas {
    private static byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};
    private static Feature cipher = null;

    public static InputStream open2(final String name, final boolean encrypted) throws IOException {
        InputStream stream = AppCtrl.context.getAssets().open(name);
        if (!encrypted) {
            return stream;
        }

        try {
            // A failed key lookup is ignored and the key already held is kept; a null key makes
            // the open return null.
            key = cipher.keyFor(name);
        } catch (final Exception e) {
        }

        if (key == null) {
            return null;
        }

        final ByteArrayOutputStream buf = new ByteArrayOutputStream(stream.available());
        int counter = 0;
        while (true) {
            final int byteRead = stream.read();
            if (byteRead == -1) {
                break;
            }
            buf.write(cipher.decode((byte) byteRead, key[counter]));
            // Key bytes are used in a cycle: with an 8-byte key, the byte at index 9 uses key[1].
            if (!(++counter < key.length)) {
                counter = 0;
            }
        }
        stream.close();

        for (int c = 3; c < 6; c++) {
            key[c] = key[c + 1];
        }

        stream = Feature.wrap(new ByteArrayInputStream(buf.toByteArray()));
        return stream;
    }

    public static Object getKey() {
        return key;
    }

    public static Object setCipher(final Object c) {
        cipher = (Feature) c;
        return cipher;
    }

    public static Object getCipher() {
        return cipher;
    }
}

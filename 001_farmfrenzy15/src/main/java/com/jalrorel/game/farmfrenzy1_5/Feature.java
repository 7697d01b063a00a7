package com.jalrorel.game.farmfrenzy1_5;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * MIDP Item: a labelled part of a screen with a layout. As AssetLoader's cipher it also gives the
 * key of a protected asset; no asset is protected and no key ships with the app.
 */
public abstract class Feature {
    protected String label = null;
    protected int layout = 0;

    public void setLayout(final int layout) {
        this.layout = layout;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    /** The key that opens the protected asset name: none is shipped, so null. */
    public byte[] keyFor(final String name) {
        return null;
    }

    /** Decoding a protected byte needs its key; with none shipped there is nothing to decode. */
    public int decode(final byte value, final byte key) {
        throw new UnsupportedOperationException("no asset key");
    }

    /** The stream an opened asset is read through. */
    public static InputStream wrap(final InputStream in) {
        return new BufferedInputStream(in);
    }
}

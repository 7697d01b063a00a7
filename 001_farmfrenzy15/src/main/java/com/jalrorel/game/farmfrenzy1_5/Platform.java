package com.jalrorel.game.farmfrenzy1_5;

import java.util.Hashtable;

/**
 * The platform's cipher (AssetLoader.getCipher) as DeviceController's install check sees it.
 */
public class Platform extends Feature {
    /** What the shared table named by key holds for owner, or null. */
    public static Object find(final RequestKey key, final Object owner) {
        return ((Hashtable) RequestSender.lookup(key, null)).get(owner);
    }

    /** An app is valid on this platform when its assets have a key here. */
    public boolean isValid(final GameApp app) {
        return app != null && keyFor(app.getClass().getName()) != null;
    }
}

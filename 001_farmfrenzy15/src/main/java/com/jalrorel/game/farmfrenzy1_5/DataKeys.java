package com.jalrorel.game.farmfrenzy1_5;

/**
 * Keys of the shared request tables: keyBytes names the byte buffer of an active request (the
 * same key object as DeviceController.keyBytes).
 */
final class DataKeys {
    static final Object keyBytes = DeviceController.keyBytes;
}

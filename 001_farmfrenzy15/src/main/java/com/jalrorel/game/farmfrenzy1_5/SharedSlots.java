package com.jalrorel.game.farmfrenzy1_5;

/**
 * Slots a check leaves its data in; slot 0 holds the signature bytes being checked.
 */
final class SharedSlots {
    static final Object[] slots = new Object[1];
}

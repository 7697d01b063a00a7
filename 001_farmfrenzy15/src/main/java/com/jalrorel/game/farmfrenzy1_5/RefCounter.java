package com.jalrorel.game.farmfrenzy1_5;

/**
 * Counts the validators not yet set up; SignatureValidator's set-up takes one.
 */
final class RefCounter {
    static int count = 1;
}

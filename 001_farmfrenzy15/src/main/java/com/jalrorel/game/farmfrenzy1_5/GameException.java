/*
 * Checked exception carrying an optional message through its two constructors.
 */
package com.jalrorel.game.farmfrenzy1_5;

public final class GameException extends Exception {

    public GameException() {
    }

    public GameException(String message) {
        super(message);
    }
}

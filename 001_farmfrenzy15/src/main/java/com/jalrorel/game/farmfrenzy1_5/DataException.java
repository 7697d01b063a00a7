/*
 * Checked exception with no fields or constructors of its own.
 */
package com.jalrorel.game.farmfrenzy1_5;

public final class DataException extends Exception {
}

package com.jalrorel.game.farmfrenzy1_5;

/**
 * Base of the connections that data is written to (MIDP Connection, output side).
 */
public interface ConnectionBase {
}

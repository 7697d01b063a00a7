package com.jalrorel.game.farmfrenzy1_5;

/**
 * Base of the connections that data is read from (MIDP Connection, input side).
 */
public interface DataSource {
}

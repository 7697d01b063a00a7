/*
 * Writable data item that also reports a time value as a long.
 */
package com.jalrorel.game.farmfrenzy1_5;

public interface Timestamped extends DataWritable {
    long getTime();
}

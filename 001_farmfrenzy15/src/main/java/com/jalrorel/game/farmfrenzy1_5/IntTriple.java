/*
 * Plain holder for three int values.
 */
package com.jalrorel.game.farmfrenzy1_5;

final class IntTriple {
    int first;
    int second;
    int third;
}

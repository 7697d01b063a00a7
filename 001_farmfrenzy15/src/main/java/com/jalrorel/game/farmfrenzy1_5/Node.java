package com.jalrorel.game.farmfrenzy1_5;

/**
 * One node of a Table; it holds nothing that the code reads.
 */
final class Node {
}

/*
 * Data holder grouping nodes, an index array, and input and output triples.
 */
package com.jalrorel.game.farmfrenzy1_5;

final class Table {
    Node[] nodes;
    int[] indices;
    IntTriple[] inputs;
    IntTriple[] outputs;
}

package com.jalrorel.game.farmfrenzy1_5;

/**
 * Where SignatureValidator's entries start in TextDialog.codes, before its shift of -30.
 */
final class IndexTable {
    static int offset = 30;
}

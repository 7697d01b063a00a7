package com.jalrorel.game.farmfrenzy1_5;

/**
 * May be one of the three values:
 * LICENSED, NOT_LICENSED, RETRY
 */
public enum LicenseResult {
    /**
     * RETRY marks a check that gave no final answer.
     */
    LICENSED, NOT_LICENSED, RETRY
}

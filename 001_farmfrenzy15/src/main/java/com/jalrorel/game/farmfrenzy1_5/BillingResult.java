/*
 * Maps numeric billing response codes to constants by ordinal, so reordering the constants changes
 * the mapping; negative or too-large codes become RESULT_ERROR.
 */
package com.jalrorel.game.farmfrenzy1_5;

public enum BillingResult
{
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    public static BillingResult fromCode(int code)
    {
        BillingResult[] values = values();
        if (code >= 0 && code < values.length) return values[code];
        return RESULT_ERROR;
    }
}

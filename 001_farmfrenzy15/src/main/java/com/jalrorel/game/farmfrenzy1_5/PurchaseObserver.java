package com.jalrorel.game.farmfrenzy1_5;

public class PurchaseObserver
{
    /**
     * Records the purchase when the state is 0 or 1 and a receipt is present.
     *
     * @return always true
     */
    public boolean onPurchase(int state, String productId, String receipt, String devPayload)
    {
        if ((state == 0 || state == 1) && receipt != null)
        {
            GameScreen.addPurchase(productId, state == 0);
        }

        return true;
    }
}

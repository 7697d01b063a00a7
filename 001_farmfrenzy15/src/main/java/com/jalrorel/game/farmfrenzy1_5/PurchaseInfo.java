/*
 * Plain holder of one purchase's fields. toString joins the first six with a bar and leaves out
 * signature, giving for example 0|1|order|item|payload|1000.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.text.TextUtils;

final class PurchaseInfo
{
  public int responseCode;
  
  public int purchaseState;
  
  public String orderId;
  
  public String productId;
  
  public String developerPayload;
  
  public long purchaseTime;
  
  public String signature;
  
  @Override
  public String toString()
  {
    return TextUtils.join("|", new Object[] { Integer.valueOf(this.responseCode), Integer.valueOf(this.purchaseState), this.orderId, this.productId, this.developerPayload, Long.valueOf(this.purchaseTime) });
  }
}

/*
 * Binder-style remote interface whose one method sends a Bundle and returns a Bundle.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface BillingService2
  extends IInterface
{
  public abstract Bundle sendRequest(Bundle paramBundle)
    throws RemoteException;
}

/*
 * Asks the market billing service whether billing is supported and stores RESULT_OK or
 * RESULT_ERROR in responseCode.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.os.Bundle;
import android.os.RemoteException;

final class CheckBillingSupportedTask extends PendingRequest {

    public CheckBillingSupportedTask(final BillingService service) {
        super(service, -1);
    }

    @Override
    protected final long runRequest() throws RemoteException {
        final Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        final Bundle response = BillingService.marketService.sendRequest(request);
        // The response code is compared with the ordinal of RESULT_OK, so any other value counts
        // as unsupported; NO_REQUEST_ID is returned in place of an id.
        final boolean supported =
            response.getInt("RESPONSE_CODE") == BillingResult.RESULT_OK
                .ordinal();
        if (supported)
            responseCode = BillingResult.RESULT_OK;
        else
            responseCode = BillingResult.RESULT_ERROR;
        return BillingConsts.NO_REQUEST_ID;
    }
}

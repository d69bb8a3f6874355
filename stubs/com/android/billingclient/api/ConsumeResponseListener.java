// Stand-in for the billing library's interface ConsumeResponseListener, used because the Play
// Store's billing service can't run here.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

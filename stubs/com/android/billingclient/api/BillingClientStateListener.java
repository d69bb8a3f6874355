// Stand-in for the billing library's interface BillingClientStateListener, used because the
// Play Store's billing service can't run here.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}

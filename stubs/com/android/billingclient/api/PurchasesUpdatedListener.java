// Stand-in for the billing library's interface PurchasesUpdatedListener, used because the
// Play Store's billing service can't run here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

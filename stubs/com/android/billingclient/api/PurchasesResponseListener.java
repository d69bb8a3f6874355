// Stand-in for the billing library's interface PurchasesResponseListener, used because the
// Play Store's billing service can't run here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}

// Stand-in for the billing library's interface SkuDetailsResponseListener, used because the
// Play Store's billing service can't run here.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}

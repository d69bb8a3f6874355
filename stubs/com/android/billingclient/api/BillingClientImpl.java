// Stand-in for the billing library's implementation of BillingClient, used because the Play
// Store's billing service can't run here. Every callback is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class BillingClientImpl extends BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    // Filled only by a test's own call through BillingStandIn; consumeAsync removes from purchases.
    static final Map<String, String> prices = new HashMap<>();
    static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    BillingClientImpl(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Override
    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always succeeds and never calls onBillingServiceDisconnected, unlike the
                // library, which reports the service's real outcome.
                ready = true;
                listener.onBillingSetupFinished(result(OK));
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                for (String sku : params.skusList) {
                    String price = prices.get(sku);
                    // An unpriced sku still yields details with an empty price; the library leaves
                    // unknown skus out of the list.
                    details.add(new SkuDetails(sku, price == null ? "" : price));
                }
                listener.onSkuDetailsResponse(result(OK), details);
            }
        });
    }

    @Override
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // skuType is ignored; every placed purchase is reported.
                listener.onQueryPurchasesResponse(result(OK), new ArrayList<>(purchases));
            }
        });
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No purchase screen is shown: each flow ends as canceled with a null list.
                purchasesUpdatedListener.onPurchasesUpdated(result(USER_CANCELED), null);
            }
        });
        return result(OK);
    }

    @Override
    public void consumeAsync(final ConsumeParams consumeParams, final ConsumeResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String token = consumeParams.getPurchaseToken();
                Iterator<Purchase> it = purchases.iterator();
                while (it.hasNext()) {
                    if (it.next().getPurchaseToken().equals(token)) {
                        it.remove();
                        listener.onConsumeResponse(result(OK), token);
                        return;
                    }
                }
                listener.onConsumeResponse(result(ITEM_NOT_OWNED), token);
            }
        });
    }
}

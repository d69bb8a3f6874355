// Test hooks for the billing library stand-in (not a class of the real library). Only a
// test's own call uses it: it sets prices and places unpaid purchases that the stand-in
// BillingClient then reports.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingStandIn {

    public static void setPrice(String sku, String price) {
        BillingClientImpl.prices.put(sku, price);
    }

    public static void placePurchase(Purchase purchase) {
        BillingClientImpl.purchases.add(purchase);
    }

    public static List<Purchase> getPurchases() {
        return new ArrayList<>(BillingClientImpl.purchases);
    }

    public static void clear() {
        BillingClientImpl.prices.clear();
        BillingClientImpl.purchases.clear();
    }
}

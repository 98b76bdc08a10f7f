package com.android.billingclient.api;

/**
 * Test-only access to the billing stand-in's owned purchases.
 */
public class OwnedPurchases {

    public static void add(String sku, boolean autoRenewing) {
        BillingClient.ownedPurchases.add(new Purchase(sku, autoRenewing));
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }
}

// Stand-in for the Play Billing client: there is no store, so no purchase can be made
// (launchBillingFlow always answers BILLING_UNAVAILABLE) and queryPurchases lists only the
// purchases in ownedPurchases, which is empty unless test code in this package fills it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    static final List<Purchase> ownedPurchases = new ArrayList<Purchase>();

    private BillingClient() {
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;

        private BillingResponseCode() {
        }
    }

    public static final class Builder {
        private Builder() {
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<Purchase>(ownedPurchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                "Billing is unavailable: this build has no store connection");
    }
}

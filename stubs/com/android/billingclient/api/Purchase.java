/* Stand-in for Google Play Billing (com.android.billingclient:billing), not the real library: only the
 * members this app calls. It answers unpaid; see BillingClient. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Made only by BillingClient.recordPurchaseForTest. */
public class Purchase {
    private final String productId;
    boolean acknowledged;

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    Purchase(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /**
     * Always PURCHASED in this stub; Play Billing can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return "test-" + productId;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}

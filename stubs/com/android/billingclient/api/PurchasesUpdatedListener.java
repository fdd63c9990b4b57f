/* Stand-in for Google Play Billing (com.android.billingclient:billing), not the real library: only the
 * members this app calls. It answers unpaid; see BillingClient. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

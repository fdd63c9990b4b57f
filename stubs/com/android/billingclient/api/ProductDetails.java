/* Stand-in for Google Play Billing (com.android.billingclient:billing), not the real library: only the
 * members this app calls. It answers unpaid; see BillingClient. */
package com.android.billingclient.api;

/** A product as reported for the id the app asked for; the stand-in knows no title or price. */
public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Gives the id here; Play Billing gives the title set in the Play Console.
     */
    public String getTitle() {
        return productId;
    }

    public String getDescription() {
        return "";
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return "";
        }
    }
}

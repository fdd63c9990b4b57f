/*
 * Checks that the hsk entitlement follows a purchase the billing client reports, not merely the
 * launch of the purchase flow, and that it grants no no-ads entitlement. The test connects,
 * queries the products, picks the one with id hsk and launches its flow before any purchase is
 * recorded.
 */
package app.tts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingGateTest {
    /**
     * Clears the recorded purchases, the connection and BillingManager.prefs, which are static and
     * would otherwise leave later tests paid.
     */
    @After
    public void tearDown() {
        BillingClient.clearPurchasesForTest();
        BillingManager.disconnect();
        BillingManager.prefs = null;
    }

    @Test
    public void hskGateOpensOnlyAfterARecordedPurchase() {
        BillingManager.connect();
        BillingManager.queryProductDetails();
        ProductDetails hsk = null;
        for (Object p : BillingManager.productDetails) {
            if (((ProductDetails) p).getProductId().equals("hsk")) hsk = (ProductDetails) p;
        }
        BillingManager.launchPurchaseFlow(hsk, Robolectric.buildActivity(Activity.class).get());
        assertFalse(BillingManager.hasHsk());

        BillingClient.recordPurchaseForTest("hsk");
        BillingManager.refreshPurchases();
        assertTrue(BillingManager.hasHsk());
        assertFalse(BillingManager.hasNoAds());
    }
}

/*
 * Keeps one shared Google Play Billing connection and mirrors the app's one-time products into
 * private SharedPreferences flags. connect() builds the client, and a successful setup calls
 * refreshPurchases(), which clears the flags and rebuilds them from the purchases the Play Store
 * reports. Purchases made through launchPurchaseFlow() arrive at purchaseListener instead. Both
 * paths go through processPurchase(), which grants flags, tracks pending product IDs and
 * acknowledges finished purchases. queryProductDetails() fills productDetails for display, the
 * has* checks read the flags back, and results reach callers through the single statusListener and
 * queryListener slots.
 */
package app.tts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import info.thana.dictionarychinese.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every member is static and the class is abstract, so it acts as one process-wide billing state
 * rather than something to instantiate.
 */
public abstract class BillingManager {
    /**
     * Null until connect() builds it. disconnect() or a failed reconnect sets it back to null, so
     * the next connect() builds a fresh client.
     */
    private static BillingClient billingClient; //Billing Client so we can interact with Play Store for billing
    /**
     * Holds the ProductDetails from the last successful queryProductDetails(), with unlock_all
     * last. The synchronized wrapper makes single calls atomic, but iterating the list still needs
     * a synchronized block on it.
     */
    public static final List productDetails = Collections.synchronizedList(new ArrayList<>()); //SynchronizedList as list of all products that we can buy
    /**
     * Holds product IDs reported in PENDING state. An ID leaves the set when it arrives as
     * PURCHASED, and the whole set is cleared on each successful refresh.
     */
    public static final Set pendingPurchases = Collections.synchronizedSet(new HashSet<>()); //SynchronizedSet of products whose purchase is still pending
    //All in-app products that are queried from the Play Store
    public static ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder().setProductId("no_ads").setProductType("inapp").build(),
            QueryProductDetailsParams.Product.newBuilder().setProductId("hsk").setProductType("inapp").build(),
            QueryProductDetailsParams.Product.newBuilder().setProductId("vocab").setProductType("inapp").build(),
            QueryProductDetailsParams.Product.newBuilder().setProductId("affix").setProductType("inapp").build(),
            QueryProductDetailsParams.Product.newBuilder().setProductId("unlock_all").setProductType("inapp").build());
    /**
     * There is only one slot, so assigning a new listener replaces the old one, and disconnect()
     * clears it.
     */
    public static StatusCallback statusListener; // Any method that wants live updates about Billing Client transactions
    /**
     * Because it is also a StatusCallback, it gets onStatusChanged from purchaseListener as well
     * as the refresh and product query results.
     */
    public static QueryCallback queryListener; // Any method that wants live updates about new info we receive from Google

    //Ends the billing connection and drops the listeners
    public static void disconnect() {
        // The listeners are cleared before the connection ends, so any callback that still arrives
        // finds them null and is skipped.
        queryListener = null;
        statusListener = null;
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Raises a one-shot flag that consumeQueryPending() returns once and then clears.
     */
    public static void setQueryPending() {
        queryPending = true;
    }

    //Builds the billing client and connects it, if none exists yet
    public static void connect() {
        // Does nothing while a client exists, so repeated calls neither open a second connection
        // nor register the purchase listener twice. With no network, no client is built and a
        // later call must try again.
        if (billingClient == null && App.hasNetwork) { //if the billing client was closed and there exists a network...
            // Enabling pending purchases for one-time products lets PENDING purchases be reported,
            // which processPurchase records in pendingPurchases.
            billingClient = BillingClient.newBuilder(App.getContext())
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .setListener(purchaseListener)
                    .build(); //build the BillingClient
            // Setup completes asynchronously. Only an OK result leads on to refreshPurchases()
            // through onSetupFinished, and a failed setup sends nothing to the listeners.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    onSetupFinished(billingResult);
                }

                @Override
                public void onBillingServiceDisconnected() { //if connection ended in disconnect, try to reconnect
                    // Retries once on whatever client is held at that moment. If the retry
                    // disconnects again or throws, for example because disconnect() already set
                    // the client to null, the client is dropped so connect() starts over.
                    try {
                        getClient().startConnection(new BillingClientStateListener() { //start connection
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) { //when connection complete, run code in "onSetupFinished()"
                                onSetupFinished(billingResult);
                            }
                            @Override
                            public void onBillingServiceDisconnected() { //if disconnected again, drop the client
                                setClient(null);
                            }
                        });
                    } catch (Exception e ) {
                        setClient(null);
                    }
                }
            });
        }
    }

    static BillingClient getClient() {
        return billingClient;
    }

    static void setClient(BillingClient cl) {
        billingClient = cl;
    }

    /**
     * Shared by the first connection and the reconnect, so every successful setup reloads
     * purchases.
     */
    static void onSetupFinished(BillingResult billingResult) { //When the connection to the Billing Client is established...
        restoreIfOk(billingResult); //load up previous transactions and entitlements from Google
    }

    //Called once an acknowledgement has completed
    public static AcknowledgePurchaseResponseListener acknowledgeListener = result -> {
        // Runs after every acknowledgement reply, whatever its response code, and only resets the
        // stored counter when needed.
        ensureCounterInitialized();
    };

    private static void acknowledgePurchase(Purchase purchase) { //Acknowledge purchase
        if (!purchase.isAcknowledged()) { //if the transaction is not already acknowledged
            AcknowledgePurchaseParams acknowledgeParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeListener);
        }
    }

    /**
     * Because it extends StatusCallback, an implementer also handles onStatusChanged. Each method
     * receives a BillingResponseCode, or null when the client was not ready and no query ran.
     */
    public interface QueryCallback extends StatusCallback {
        void onPurchasesRefreshed(Integer result);
        void onProductsQueried(Integer result);
    }

    /**
     * Receives the response code of every purchase flow result that purchaseListener sees.
     */
    public interface StatusCallback {
        void onStatusChanged(Integer result);
    }

    //When attempting the launch the purchase flow, send user the purchase screen
    public static BillingResult launchPurchaseFlow(ProductDetails product, Activity activity) {
        // Requires a client already built by connect(). The single ProductDetails becomes a
        // one-item parameter list for the flow.
        if (billingClient.isReady()) { //if billing client connected
            ImmutableList<BillingFlowParams.ProductDetailsParams> productParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build());
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productParamsList).build();
            return billingClient.launchBillingFlow(activity, flowParams);
        }
        // Null means the flow was never started because the client was not ready, so callers must
        // check for it before reading a response code.
        return null;
    }

    //This translates purchase errors to English messages
    public static String describeErrorCode(int code) {
        // Only failure codes are mapped. Codes such as OK (0) or USER_CANCELED (1) fall through
        // and come back as "0" or "1".
        switch (code) {
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Network connection is down.";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing API version is not supported for the type requested.";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "Requested product is not available for purchase.";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "Invalid arguments provided to the API.";
            case BillingClient.BillingResponseCode.ERROR:
                return "Fatal error during the API action.";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "Failure to purchase since item is already owned.";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "Failure to consume since item is not owned.";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "Play Store service is not connected now - potentially transient state.";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "Requested feature is not supported by Play Store on the current device.";
        }
        return String.valueOf(code);
    }

    //Loads the previously purchased items from the Play Store once setup succeeded
    private static void restoreIfOk(BillingResult billingResult) {
        int billingResponseCode = billingResult.getResponseCode();
        if (billingResponseCode == BillingClient.BillingResponseCode.OK) { //if setup succeeded...
            refreshPurchases(); //run the appropriate code
        }
    }

    /**
     * Receives the results of flows started by launchPurchaseFlow. Purchases are processed only
     * when the code is OK and a list is present, but both listeners hear the code in every case,
     * including cancellation.
     */
    private static final PurchasesUpdatedListener purchaseListener =
            (billingResult, purchases) -> {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) { //for every "purchase" in purchases...
                        processPurchase(purchase); //run processPurchase()
                    }
                }
                if (statusListener != null) {
                    statusListener.onStatusChanged(responseCode);
                }
                if (queryListener != null) {
                    queryListener.onStatusChanged(responseCode);
                }
            };

    public static SharedPreferences prefs;
    /**
     * Opens the private preferences file on first use and caches it, so App.getContext() must be
     * available by then.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = App.getContext().getSharedPreferences("P_x", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    //Stores the entitlements for the purchased products
    private static void grantEntitlements(List<String> purchase) {
        // The product IDs double as preference keys, so the has* checks read the same names that
        // productList queries.
        SharedPreferences.Editor e = getPrefs().edit();
        for (String product : purchase) {
            // unlock_all writes all five keys as true, so every has* check and hasAnyEntitlement()
            // turn true from that one product.
            if (product.equals("unlock_all")) {
                e.putBoolean("hsk", true);
                e.putBoolean("no_ads", true);
                e.putBoolean("vocab", true);
                e.putBoolean("affix", true);
                e.putBoolean("unlock_all", true);
            } else {
                e.putBoolean(product, true);
            }
            // apply() runs once per product and each time saves every edit made on this editor so
            // far. It writes to disk asynchronously but updates the in-memory values at once.
            e.apply();
        }
    }

    //Determine appropriate purchase actions depending on purchase state
    private static void processPurchase(Purchase purchase) { //this will automatically receive purchase info and process it
        // Only PURCHASED and PENDING are acted on. Any other state leaves the flags and
        // pendingPurchases unchanged.
        int purchaseState = purchase.getPurchaseState();
        if (purchaseState == Purchase.PurchaseState.PURCHASED) { //if the purchase is finalized....
            List<String> products = purchase.getProducts(); //receive the product that was bought (might be multiple products!)
            for (String product : products) {
                // A product that moved from pending to purchased leaves the pending set before its
                // flag is granted.
                pendingPurchases.remove(product);
            }
            grantEntitlements(products); //grant the entitlements based on the purchase info
            // Runs on every PURCHASED result, including the reprocessing done by
            // refreshPurchases(). Purchases already acknowledged send no request.
            acknowledgePurchase(purchase); //acknowledge it
        } else if (purchaseState == Purchase.PurchaseState.PENDING) { //if the purchase is still pending....
            // A pending purchase grants nothing; its IDs are only recorded, and adding an ID
            // already in the set changes nothing.
            pendingPurchases.addAll(purchase.getProducts());
        }

    }

    //Use this as a general check
    public static boolean hasAnyEntitlement() {
        // Checks all five keys, and each one reads as false when it was never written.
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("hsk", false)
                || prefs.getBoolean("no_ads", false)
                || prefs.getBoolean("affix", false)
                || prefs.getBoolean("vocab", false)
                || prefs.getBoolean("unlock_all", false);
    }

    //Check for Affix
    public static boolean hasAffix() {
        // Each has* check is true for its own key or for unlock_all, so holding either is enough.
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("affix", false)
                || prefs.getBoolean("unlock_all", false);
    }

    //Check for purchase of HSK or unlock_all
    public static boolean hasHsk() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("hsk", false)
                || prefs.getBoolean("unlock_all", false);
    }

    //Check for Basic Vocab
    public static boolean hasVocab() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("vocab", false)
                || prefs.getBoolean("unlock_all", false);
    }

    //Appends a timestamped message to the stored log
    public static void appendLog(String msg) {
        SharedPreferences prefs = getPrefs();
        String str = prefs.getString("ppe", "");
        // Once the log passes 2048 characters, its first 1024 are dropped. For example, a
        // 2100-character log keeps its last 1076.
        if (str.length() > 2048) str = str.substring(1024);
        // Longer messages are cut to their first 255 characters, while one of exactly 256 is kept
        // whole.
        if (msg.length() > 256) msg = msg.substring(0, 255);
        msg += "\n";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        // The new timestamp goes before the whole stored text, and ": " plus the message go after
        // it, so the stored string always begins with the latest timestamp.
        str = format.format(new Date()).concat(str).concat(": ").concat(msg);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("ppe", str);
        edit.apply();
    }

    //Check for No Ads
    public static boolean hasNoAds() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("no_ads", false)
                || prefs.getBoolean("unlock_all", false);
    }

    //Reloads all in-app purchases from the Play Store and rebuilds the entitlements
    public static void refreshPurchases() {
        // Passing null tells the listener that no query was made, which keeps it apart from any
        // real response code.
        if (billingClient == null || !billingClient.isReady()) { //If BillingClient isn't connected...
            if (queryListener != null) {
                queryListener.onPurchasesRefreshed(null); //just return null
            }
            return;
        }
        billingClient.queryPurchasesAsync( //Otherwise...
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(), //invoke onQueryPurchasesResponse after query is finished
                (billingResult, purchases) -> {
                    int responseCode = billingResult.getResponseCode(); //regardless, start by getting the billingResult responseCode
                    if (responseCode == BillingClient.BillingResponseCode.OK) { //if the query finished properly...
                        // Clearing first makes the flags match exactly what the store reports now,
                        // so a product no longer reported loses its flag. On a non-OK result the
                        // stored flags and pending set stay as they were.
                        clearEntitlements(); //since we're re-doing all the purchases anyways, clear old data from SharedPreferences
                        pendingPurchases.clear(); //clear pending purchases, since we're re-doing all of them
                        // Pending purchases are added again, and purchased ones are granted again
                        // and acknowledged if that is still needed.
                        for (Purchase purchase : purchases) { //for every "purchase" in purchases param...
                                processPurchase(purchase); //process that purchase.
                        }
                    }
                    // The listener hears the response code whether or not the query succeeded.
                    if (queryListener != null) {
                        queryListener.onPurchasesRefreshed(responseCode); //if a QueryCallback exists, return the responseCode
                    }
                });
    }

    /**
     * Results go into productDetails, and the response code goes to onProductsQueried, or null
     * when the client is not ready.
     */
    public static void queryProductDetails() {
        if (billingClient == null || !billingClient.isReady()) { //If BillingClient isn't connected...
            if (queryListener != null) {
                queryListener.onProductsQueried(null); //just return null
            }
            return;
        }

        //If execution got here, then BillingClient is connected...
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        billingClient.queryProductDetailsAsync( //invoke onProductDetailResponse
                params,
                (billingResult, productDetailsResult) -> { //Get all items from Play Store that we can buy in the app, and store their details in its list
                    int responseCode = billingResult.getResponseCode(); //regardless, start by getting the billingResult responseCode

                    if (responseCode == BillingClient.BillingResponseCode.OK) { //if the query finished properly...
                        List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                        // The list is cleared only on OK, so a failed query keeps the previous
                        // one. It is briefly empty while being refilled.
                        productDetails.clear(); //since we're re-initializing the data, clear old data

                        ProductDetails unlockAllDetails = null; //have a place to store "unlock_all"

                        // Other products keep the order the store returns, while unlock_all is
                        // held back. For example, [unlock_all, hsk, vocab] becomes [hsk, vocab,
                        // unlock_all].
                        for (ProductDetails productDetails_I : productDetailsList) { //for every item in "productDetailsList"...
                            if (!productDetails_I.getProductId().equals("unlock_all")) { //If the name is not unlock_all...
                                productDetails.add(productDetails_I); //add the item to the end of the list
                            } else {
                                unlockAllDetails = productDetails_I; //otherwise, save "unlock_all"
                            }
                        }

                        //Have "unlock_all" always be at the end of the list
                        if (unlockAllDetails != null) {
                            productDetails.add(unlockAllDetails);
                        }
                    }
                    // Called on every response, so a caller waiting for product details is told
                    // even when the query fails.
                    if (queryListener != null) {
                        queryListener.onProductsQueried(responseCode); //if a QueryCallback exists, return the responseCode
                    }
                }
        );
    }

    //Resets all stored entitlements
    public static void clearEntitlements() {
        // Writes false rather than removing the keys; reads give the same result because every
        // check defaults to false.
        SharedPreferences.Editor e = getPrefs().edit();
        e.putBoolean("hsk", false);
        e.putBoolean("no_ads", false);
        e.putBoolean("vocab", false);
        e.putBoolean("affix", false);
        e.putBoolean("unlock_all", false);
        e.apply();
    }

    /**
     * One-shot flags set by setQueryPending() and setPurchasePending(). resultPending starts false
     * as the Java default.
     */
    public static boolean queryPending = false;
    public static boolean resultPending;

    /**
     * Returns the flag and clears it, so after one setQueryPending() the first call gives true and
     * later calls give false.
     */
    public static boolean consumeQueryPending() {
        boolean ret;
        ret = queryPending;
        queryPending = false;
        return ret;
    }

    /**
     * Reads key ppp with a default of 1 and writes 1 when the value is 1 or lower. For example, 0
     * or -3 become 1, 5 stays, and a missing key is written as 1.
     */
    public static void ensureCounterInitialized() {
        SharedPreferences prefs = getPrefs();
        int pointerPos = prefs.getInt("ppp", 1);
        if (pointerPos <= 1) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("ppp", 1);
            edit.apply();
        }
    }

    public static void setPurchasePending() {
        resultPending = true;
    }

    /**
     * Uses the same read-and-clear pattern as consumeQueryPending(), for the flag set by
     * setPurchasePending().
     */
    public static boolean consumePurchasePending() {
        boolean ret;
        ret = resultPending;
        resultPending = false;
        return ret;
    }
}

/*
 * Lists in-app products from BillingManager and lets the user buy them, marking items already
 * bought or still pending. onCreate registers the activity as BillingManager's query listener,
 * starts the purchase and product queries, then builds the list around purchaseList, which the
 * adapter shares by reference. Results come back through three callbacks. A successful product
 * query copies BillingManager.productDetails into purchaseList and hides the spinner, purchase
 * refreshes and status changes redraw the rows, and failures are logged. Each row's button carries
 * its ProductDetails as a tag, and a tap starts the purchase flow for that product. onDestroy
 * clears the listener.
 */
package info.thana.dictionarychinese.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import info.thana.dictionarychinese.App;
import info.thana.dictionarychinese.R;

import app.dialog.PopupDialog;
import app.tts.BillingManager;
import app.tts.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UpgradeActivity extends DictionaryBaseActivity implements BillingManager.QueryCallback {
    /**
     * ProductDetails handed to the adapter. updateSkuList refills it in place, so the adapter sees
     * new items without being recreated.
     */
    List purchaseList;
    UpgradeListAdapter listAdapter;
    ProgressBar progressBar;
    LinearLayout contentLayout;
    /**
     * Product ID from the "kid" intent extra, or "" when absent. The row whose ID matches gets a
     * padlock prefix on its title.
     */
    protected String kid;
    TextView statusText;
    ListView listView;
    /**
     * Static bridge that the adapter's button handler uses to reach the activity's private
     * purchase logic.
     */
    static void purchaseFromItem(UpgradeActivity activity, ProductDetails productDetails) {
        activity.handlePurchase(productDetails);
    }

    private void handlePurchase(ProductDetails productDetails) {
        BillingManager.setQueryPending();
        BillingResult launchPurchaseFlowResult = BillingManager.launchPurchaseFlow(productDetails, this);
        // A null result means the flow could not be started and shows the connection popup. A
        // non-OK code shows BillingManager's description of that code.
        if (launchPurchaseFlowResult != null) {
            int responseCode = launchPurchaseFlowResult.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                (new PopupDialog(this,
                        "Purchase failed!"
                        , BillingManager.describeErrorCode(responseCode)
                        , "OK")).show();
            }
        } else {
            PopupDialog popup = new PopupDialog(this,
                    "Can not connect to the server.",
                    "The service is not ready, please try again.", "OK");
            popup.show();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * Raw ArrayAdapter over the same list object as purchaseList; getView casts each element to
     * ProductDetails.
     */
    private static class UpgradeListAdapter extends ArrayAdapter {
        private final UpgradeActivity activity;
        private final int layoutResId;
        private final List items;

        public UpgradeListAdapter(Context context, int layoutResourceId, List data) {
            super(context, layoutResourceId, data);
            // The context must be an UpgradeActivity, or this cast throws ClassCastException.
            this.activity = (UpgradeActivity) context;
            this.layoutResId = layoutResourceId;
            this.items = data;
        }

        private void onPurchaseClick(View view) {
            final ProductDetails productDetails = (ProductDetails) view.getTag();
            purchaseFromItem(this.activity, productDetails);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final ItemViewHolder holder;
            final ProductDetails productDetails = (ProductDetails) this.items.get(position);

            // A new row looks up its views once into an ItemViewHolder stored as the row tag, and
            // a recycled row reads that holder back. The click listener is attached only once per
            // row, so the product it buys comes from the button tag set below.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(this.layoutResId, null);
                holder = new ItemViewHolder();
                holder.titleView = row.findViewById(R.id.textView);
                holder.bodyView = row.findViewById(R.id.textView2);
                holder.footerView = row.findViewById(R.id.textView3);
                holder.icon = row.findViewById(R.id.iconImage);
                holder.actionButton = row.findViewById(R.id.button);
                holder.container = row.findViewById(R.id.buttonContainer);
                row.setTag(holder);
                UpgradeActivity.UpgradeListAdapter adapter = this;
                holder.actionButton.setOnClickListener(v -> {
                    adapter.onPurchaseClick(v);
                });
            } else {
                holder = (ItemViewHolder) row.getTag();
            }
            // Re-tagged on every bind, since a recycled row may have shown a different product.
            holder.actionButton.setTag(productDetails);

            // format the Google Play information to show in this listitem.
            String titleView = productDetails.getTitle().replaceAll("\\(.*\\)", "");
            String productId = productDetails.getProductId();
            if (this.activity.kid.equals(productId)) {
                titleView = "🔓 " + titleView;
            }
            // The greedy regex above removes everything from the first '(' to the last ')', e.g.
            // "Pro (Dictionary)" becomes "Pro ".
            holder.titleView.setText(titleView);
            holder.bodyView.setText(productDetails.getDescription());
            // requireNonNull throws if a product has no one-time offer. Purchased and pending rows
            // overwrite this price below.
            holder.footerView.setText(Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails()).getFormattedPrice());
            // A product counts as bought when BillingManager's prefs hold true under its product
            // ID. Purchased and pending rows hide the buy button and show their status in the
            // footer instead.
            if (BillingManager.getPrefs().getBoolean(productId, false)) {
                String label = productId.equalsIgnoreCase("unlock_all") ? "Purchased 🤗" : "Purchased 😀";
                holder.container.setVisibility(View.GONE);
                holder.footerView.setText(label);
            } else if (BillingManager.pendingPurchases.contains(productId)) {
                holder.container.setVisibility(View.GONE);
                holder.footerView.setText("Pending...");
            } else {
                // Set back to VISIBLE explicitly because a recycled row may have hidden it.
                holder.container.setVisibility(View.VISIBLE);
            }
            return row;
        }
    }

    private void refreshList() {
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the main thread after a successful product query. Clearing and refilling in place
     * keeps the adapter's list reference valid.
     */
    private void updateSkuList() {
        this.purchaseList.clear();
        this.purchaseList.addAll(BillingManager.productDetails);
        this.listAdapter.notifyDataSetChanged();
        this.progressBar.setVisibility(View.GONE);
    }

    private void hideProgress() {
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPurchasesRefreshed(Integer responseCode) {
        // The code is boxed, so null is checked first. Comparing a null Integer with an int would
        // unbox it and throw NullPointerException.
        if (responseCode == null) {
            BillingManager.appendLog("queryPurchasesAsyncCallback(null)");
        } else if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Posted to the main looper so the adapter refresh runs on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(this::refreshList);
        } else {
            BillingManager.appendLog("queryPurchasesAsyncCallback - " + BillingManager.describeErrorCode(responseCode));
        }
    }

    @Override
    public void onStatusChanged(Integer responseCode) {
        if (responseCode == null) {
            BillingManager.appendLog("purchaseUpdatedCallback(null)");
        } else if (responseCode == BillingClient.BillingResponseCode.OK) {
            this.listAdapter.notifyDataSetChanged();
        } else {
            BillingManager.appendLog("purchaseUpdatedCallback - " + BillingManager.describeErrorCode(responseCode));
        }
    }

    @Override
    public void onProductsQueried(Integer responseCode) {
        if (responseCode == null) {
            BillingManager.appendLog("querySkuDetailsAsyncCallback(null)");
        } else if (responseCode == BillingClient.BillingResponseCode.OK) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(this::updateSkuList);
            // Returns early so the spinner is hidden by updateSkuList. The null and error paths
            // fall through to hideProgress instead.
            return;
        } else {
            BillingManager.appendLog("querySkuDetailsAsyncCallback - " + BillingManager.describeErrorCode(responseCode));
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(this::hideProgress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When showOnce returns true, the rest of setup is skipped: no billing queries, no layout
        // and no listener.
        if (PopupDialog.showOnce(this)) {
            return;
        }
        // Registered before the queries start so their results reach this activity. The refresh
        // and product callbacks post to the main looper, so they run after onCreate has built the
        // list.
        BillingManager.queryListener = this;
        BillingManager.refreshPurchases();
        BillingManager.queryProductDetails();

        this.kid = getIntent().getStringExtra("kid");
        if (this.kid == null) this.kid = "";
        setContentView(R.layout.activity_upgrade);
        this.contentLayout = findViewById(R.id.layout);

        this.statusText = findViewById(R.id.text2);
        // Theme mode 0 keeps the layout's own background.
        if (themeMode != 0) {
            contentLayout.setBackground(App.createBackgroundDrawable(themeMode));
        }
        this.statusText.setText("Greatly appreciate for your support 🙏");
        // Single line with marquee ellipsis sets the thank-you text up to scroll, for at most 10
        // repeats, instead of wrapping.
        this.statusText.setSingleLine();
        this.statusText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.statusText.setMarqueeRepeatLimit(10);

        ((TextView) findViewById(R.id.textview)).setText("UPGRADE");
        UpgradeActivity activity = this;
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(v -> {
            activity.onBackClicked(v);
        });
        this.purchaseList = new ArrayList();
        this.listAdapter = new UpgradeListAdapter(this, R.layout.upgrade_listitem, this.purchaseList);
        this.listView = (ListView) findViewById(R.id.listView);
        this.listView.setAdapter(this.listAdapter);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        // Cleared so BillingManager no longer calls back into this destroyed activity.
        BillingManager.queryListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only the home/up item closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}

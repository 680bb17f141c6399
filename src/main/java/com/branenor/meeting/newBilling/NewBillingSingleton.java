/*
 * Holds a single BillingClient connection and keeps premium status in PreferenceUtils. When setup
 * succeeds, it fills productDetails from the store and sends the PriceFetched local broadcast. It
 * also records whether owned purchases include a premium product. New purchases arrive through
 * onPurchasesUpdated, which sets the store flag and broadcasts. purchaseItem works only after the
 * prices have been fetched, and isAdsPurchased combines the store flag with the server flag.
 */
package com.branenor.meeting.newBilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.branenor.meeting.R;
import com.branenor.meeting.utils.Constants;
import com.branenor.meeting.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The store's premium products. It connects to billing, fetches the three products' prices and the
 * purchases the user owns, and keeps as a flag whether the store reports a premium product; a purchase
 * made through the server is kept as a second flag. Either one removes ads.
 */
public class NewBillingSingleton implements PurchasesUpdatedListener {

    /** The names are the store's product ids. */
    public enum ProductType {
        /**
         * The constant names are sent to the store as product ids and are compared with purchased
         * ids, so renaming one breaks both its price lookup and its purchase detection.
         */
        MonthlyInApp, SixMonthInApp, AddFree
    }

    private static final String PURCHASED_BY_STORE = "AdsPurchasedByStore";
    private static final String PURCHASED_BY_SERVER = "AdsPurchasedByServer";
    private static NewBillingSingleton instance;

    private final Context context;
    private final BillingClient billingClient;
    /**
     * Keyed by store product id; empty until the details query returns OK.
     */
    private final Map<String, ProductDetails> productDetails = new HashMap<>();
    /**
     * Set once the details query succeeds; it is never set back to false.
     */
    public boolean isPriceFetched = false;

    private NewBillingSingleton(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        // Registering this as listener routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this.context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Both queries need a connected client, so they run only from a successful setup;
                // on any other code the prices and owned purchases stay unknown.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    fetchProductDetails();
                    fetchOwnedPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Synchronized so that racing threads create only one client; the context matters only on the
     * first call.
     */
    public static synchronized NewBillingSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new NewBillingSingleton(context);
        }
        return instance;
    }

    private void fetchProductDetails() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Asks for all three products in one request, each as a one-time (INAPP) product.
        for (ProductType type : ProductType.values()) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(type.name())
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (billingResult, detailsList) -> {
                    // On an error the map keeps whatever it had, and no broadcast is sent.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }
                    for (ProductDetails details : detailsList) {
                        productDetails.put(details.getProductId(), details);
                    }
                    // Set before the broadcast so that receivers checking isPriceFetched already
                    // see true.
                    isPriceFetched = true;
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.PriceFetched));
                });
    }

    private void fetchOwnedPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Writes the current answer every time, so false when the store lists no
                        // purchased premium product, which clears an earlier true.
                        PreferenceUtils.getInstance().putPreference(PURCHASED_BY_STORE, holdsPremiumProduct(purchases));
                    }
                });
    }

    /** True when one of the purchased products is a premium product. */
    private boolean holdsPremiumProduct(List<Purchase> purchases) {
        boolean bought = false;
        for (Purchase purchase : purchases) {
            // Pending and other non-purchased states are skipped, so a payment still in progress
            // does not unlock premium.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String productId : purchase.getProducts()) {
                for (ProductType type : ProductType.values()) {
                    // Example: a purchase listing "AddFree" matches the AddFree constant and makes
                    // the result true; an id that is not one of the three names is ignored.
                    if (type.name().equals(productId)) {
                        bought = true;
                    }
                }
            }
        }
        return bought;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Purchases can be null on an OK result, so it is checked before holdsPremiumProduct walks
        // the list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null
                && holdsPremiumProduct(purchases)) {
            // This path only ever sets true; clearing happens only through fetchOwnedPurchases.
            PreferenceUtils.getInstance().putPreference(PURCHASED_BY_STORE, true);
            showPurchaseThankyouToast();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("OnAdsFreePurchasedBrodcast"));
        }
    }

    public ProductDetails productDetailOfProduct(ProductType productType) {
        // Null before the prices are fetched or when the store returned no details for that id.
        return productDetails.get(productType.name());
    }

    /** Opens the store's purchase screen; nothing happens before the product's price is known. */
    public void purchaseItem(Activity activity, ProductType productType) {
        ProductDetails details = productDetailOfProduct(productType);
        if (details == null) {
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                .build();
        billingClient.launchBillingFlow(activity, params);
    }

    public boolean isAdsPurchased() {
        // Either source of purchase is enough to count as ad-free.
        return PreferenceUtils.getInstance().getBoolean(PURCHASED_BY_STORE)
                || PreferenceUtils.getInstance().getBoolean(PURCHASED_BY_SERVER);
    }

    public void setAdsPurchaseByServer(boolean purchased) {
        PreferenceUtils.getInstance().putPreference(PURCHASED_BY_SERVER, purchased);
    }

    public void showPurchaseThankyouToast() {
        Toast.makeText(context, R.string.purchase_thanks, Toast.LENGTH_LONG).show();
    }
}

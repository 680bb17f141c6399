// Stand-in for the Play billing library (a billing service is not rebuilt): products come from
// products.json beside this file; every purchase flow answers unpaid (cancelled).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

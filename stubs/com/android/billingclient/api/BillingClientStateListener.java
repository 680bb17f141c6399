// Stand-in for the Play billing library (a billing service is not rebuilt): products come from
// products.json beside this file; every purchase flow answers unpaid (cancelled).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}

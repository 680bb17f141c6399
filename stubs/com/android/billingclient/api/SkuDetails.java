// Stand-in for the Play billing library (a billing service is not rebuilt): products come from
// products.json beside this file; every purchase flow answers unpaid (cancelled).
package com.android.billingclient.api;

/** The older product record; GoPremium names it for its descriptions. */
public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

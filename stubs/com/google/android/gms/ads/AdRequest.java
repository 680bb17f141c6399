// Stand-in for Google Mobile Ads (an ad service that can't be reached here): every load answers no fill.
package com.google.android.gms.ads;

public class AdRequest {
    /** The load error code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

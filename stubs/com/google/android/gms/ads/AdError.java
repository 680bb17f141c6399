// Stand-in for Google Mobile Ads (an ad service that can't be reached here): every load answers no fill.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for Google Mobile Ads (an ad service that can't be reached here): every load answers no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }

    /** Answers a load the way the service does when it has no ad: later, on the main thread. */
    public static void postNoFill(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static LoadAdError noFill() {
        return new LoadAdError("No fill.");
    }
}

// Stand-in for IronSource (an ad service, not served here): nothing is ever ready, a load answers no fill,
// or is refused before init.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Keeps key and listener; every load fails, posted to the main thread.
 */
public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, BANNER, REWARDED_VIDEO, OFFERWALL }

    public static String appKey;
    private static InterstitialListener interstitialListener;

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final InterstitialListener listener = interstitialListener;
        final IronSourceError error = new IronSourceError(appKey == null ? "Load before init" : "No ads to show");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialAdLoadFailed(error));
        }
    }

    /**
     * Fixed false, unlike IronSource, which answers true once loaded.
     */
    public static boolean isInterstitialReady() {
        return false;
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void showInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError("No ads to show"));
        }
    }
}

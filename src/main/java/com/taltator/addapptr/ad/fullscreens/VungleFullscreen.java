/*
 * Adapts the Vungle SDK to the FullscreenAd lifecycle, allowing one placement in use at a time
 * across all instances. load removes any "RewardedVideo" prefix and splits the key into an app id
 * and a placement id. It rejects the request when another instance holds the static inUse flag or
 * when the SDK was initialized with a different key. Otherwise it initializes Vungle on first use,
 * pushes the consent state, and then loads a new ad or reuses one that is already playable. The
 * load and play callbacks filter events by placement id, and unloadInternal releases the static
 * flag only if this instance claimed it.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.app.Activity;
import android.util.Log;

import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.ad.FullscreenAd;
import com.taltator.addapptr.module.Logger;
import com.taltator.addapptr.module.TargetingInformation;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleFullscreen extends FullscreenAd {
    /**
     * Set in the init success callback to the full key after prefix removal; every later load must
     * use that same key.
     */
    private static String initializedId;
    /**
     * Shared across instances so that only one VungleFullscreen loads or shows at a time. load
     * sets it, and only the unloadInternal of the instance that set it clears it.
     */
    private static boolean inUse;

    private String placementId;
    private boolean isRewarded;
    /**
     * Prevents a second loaded notification when the SDK reports the placement loaded after it was
     * already found playable.
     */
    private boolean notifiedAdLoaded;
    /**
     * Records that this instance set inUse, so that unloading another instance does not clear the
     * flag.
     */
    private boolean thisInstanceInUse;

    @Override
    public boolean load(Activity activity, String networkKey, BannerSize childBannerSize, TargetingInformation targetingInformation) {
        super.load(activity, networkKey, childBannerSize, targetingInformation);

        isRewarded = networkKey.startsWith("RewardedVideo");
        final String finalAdId = removeRewardedVideoPrefix(networkKey);
        // For example, "app:place" gives the app id "app" and the placement id "place"; any parts
        // after a second colon are ignored.
        final String[] adParts = finalAdId.split(":");
        if (adParts.length < 2) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(this, "not enough arguments for Vungle config! Check your network key configuration.");
            }
            notifyListenerThatAdFailedToLoad("adId doesn't have two required parts");
            return false;
        }

        // This check runs before the key comparison, so a second instance fails here even with the
        // same key until the first is unloaded.
        if (inUse) {
            notifyListenerThatAdFailedToLoad("Vungle fullscreen is already used on different placement.");
            return false;
        }

        if (initializedId != null && !finalAdId.equals(initializedId)) {
            notifyListenerThatAdFailedToLoad("Vungle fullscreen is already initialized with different adId.");
            return false;
        }

        // Activate use.
        inUse = true;
        // The flag is claimed before initialization finishes, so another load is rejected while
        // init is still pending.
        thisInstanceInUse = true;

        // Vungle was not initialized yet.
        if (initializedId == null) {
            // adParts[0] goes to Vungle.init as the app id, and the ad is loaded only after init
            // succeeds.
            Vungle.init(adParts[0], activity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    // The key is stored only on success, so after a failed init initializedId
                    // stays null and the next load tries init again.
                    initializedId = finalAdId;
                    // Consent is pushed only when it is required and explicitly obtained or
                    // withheld; other states leave Vungle's consent status untouched.
                    if (ConsentHelper.isConsentRequired()) {
                        if (ConsentHelper.getConsentForNetwork(AdNetwork.VUNGLE) == AATKit.Consent.OBTAINED) {
                            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN,"1.0.0");
                        } else if (ConsentHelper.getConsentForNetwork(AdNetwork.VUNGLE) == AATKit.Consent.WITHHELD) {
                            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT,"1.0.0");
                        }
                    }
                    loadVungleAd(adParts[1]);
                }

                @Override
                public void onError(Throwable throwable) {
                    notifyListenerThatAdFailedToLoad("Failed to initialize: " + throwable.getMessage());
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    // VungleFullscreen doesn't support auto cached ads feature.
                }
            });
        } else {
            if (ConsentHelper.isConsentRequired()) {
                if (ConsentHelper.getConsentForNetwork(AdNetwork.VUNGLE) == AATKit.Consent.OBTAINED) {
                    Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN,"1.0.0");
                } else if (ConsentHelper.getConsentForNetwork(AdNetwork.VUNGLE) == AATKit.Consent.WITHHELD) {
                    Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT,"1.0.0");
                }
            }
            loadVungleAd(adParts[1]);
        }
        return true;
    }

    private void loadVungleAd(String placementId) {
        this.placementId = placementId;
        // A placement that is already playable is reported loaded at once, without a new SDK load.
        if (Vungle.canPlayAd(placementId)) {
            notifiedAdLoaded = true;
            notifyListenerThatAdWasLoaded();
        } else {
            Vungle.loadAd(placementId, createLoadCallback());
        }
    }

    private LoadAdCallback createLoadCallback() {
        return new LoadAdCallback() {
            @Override
            public void onAdLoad(String loadedPlacementId) {
                // The callback can report other placements, so only this instance's placement
                // counts, and only before the first loaded notification.
                if (!notifiedAdLoaded && loadedPlacementId.equals(placementId)) {
                    notifiedAdLoaded = true;
                    notifyListenerThatAdWasLoaded();
                }
            }

            @Override
            public void onError(String loadedPlacementId, Throwable throwable) {
                // An error that arrives after the loaded notification has been sent is ignored.
                if (!notifiedAdLoaded && loadedPlacementId.equals(placementId)) {
                    notifyListenerThatAdFailedToLoad(throwable.getMessage());
                }
            }
        };
    }

    private PlayAdCallback createPlaybackListener() {
        return new PlayAdCallback() {
            @Override
            public void onAdStart(String startedPlacementId) {
                if (startedPlacementId.equals(placementId)) {
                    notifyListenerThatAdIsShown();
                }
            }

            @Override
            public void onAdEnd(String endPlacementId, boolean completedView, boolean isCTAClicked) {
                if (endPlacementId.equals(placementId)) {
                    // A click and a reward can both be reported for the same ad end.
                    if (isCTAClicked) {
                        notifyListenerThatAdWasClicked();
                    }
                    // The incentive is granted only for rewarded keys whose view was completed.
                    if (completedView && isRewarded) {
                        notifyListenerThatUserEarnedIncentive();
                    }
                }
            }

            @Override
            public void onError(String errorPlacementId, Throwable throwable) {
                if (errorPlacementId.equals(placementId)) {
                    // Playback errors are reported through the load-failure notification.
                    notifyListenerThatAdFailedToLoad("Failed to play: " + throwable.getMessage());
                }
            }
        };
    }

    @Override
    public boolean showInternal() {
        // Returns false when Vungle holds no playable ad for the placement, for example after a
        // load error.
        if (Vungle.canPlayAd(placementId)) {
            Vungle.playAd(placementId, new AdConfig(), createPlaybackListener());
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void unloadInternal() {
        // initializedId is left set, so Vungle is not initialized again on later loads.
        if (thisInstanceInUse) {
            inUse = false;
            thisInstanceInUse = false;
        }
    }
}

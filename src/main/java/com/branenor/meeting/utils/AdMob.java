/*
 * Coordinates full-screen ads from three SDKs (Google Mobile Ads, AATKit and IronSource) through
 * one shared instance from get(). configureAATAds initialises AATKit and stores its placement ids.
 * The cache methods preload ads from each source, and showInterstitialAd picks a ready source and
 * starts it. Close and show-failure callbacks from the Google and IronSource ads start the next
 * load and call informForAdClose; the one exception is a rewarded ad dismissed without a reward.
 * informForAdClose hands onAdClosed to the handler kept from the latest showInterstitialAd call.
 * The loaded ads, the reward flag and that handler are instance fields shared by these callbacks
 * and the show call.
 */
package com.branenor.meeting.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AATKitConfiguration;
import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.PlacementSize;
import com.taltator.addapptr.ad.VASTAdData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.branenor.meeting.BoloApplication;
import com.branenor.meeting.newBilling.NewBillingSingleton;

import java.util.Random;

public class AdMob {

    private static AdMob instance;
    private String TAG = "admob";
    private InterstitialAd mInterstitialAd;
    /**
     * Each AATKit placement id stays -1 until configureAATAds stores the value AATKit returns.
     */
    private int aatFullscreenPlacementId = -1;
    private int aatNativePlacementId = -1;
    private int aatBannerPlacementId = -1;
    private int aatRewardsPlacementId = -1;
    /**
     * Holds the loaded rewarded ad. It is null before a load succeeds, and again after the ad is
     * dismissed or fails to show, which is how showInterstitialAd knows to request another.
     */
    private RewardedAd rewardedAd;
    /**
     * Set by the reward listener while the rewarded ad is on screen and read in its dismiss
     * callback; showInterstitialAd clears it before each attempt.
     */
    private boolean isRewardEarned = false;
    /**
     * Replaced on each showInterstitialAd call, so onAdClosed goes to whichever caller showed
     * last, because informForAdClose reads this field only when its Runnable runs.
     */
    private InterstitialAdEventHandler interstitialAdEventHandler;
    private Context context;

    /**
     * Lazily creates the instance on the first call; every later call returns that same object.
     */
    public static AdMob get() {
        if (instance == null) {
            instance = new AdMob();
        }
        return instance;
    }

    public int getAatNativePlacementId() {
        return aatNativePlacementId;
    }

    public int getAATFullscreenPlacementId() {
        return aatFullscreenPlacementId;
    }

    public int getAatBannerPlacementId() {
        return aatBannerPlacementId;
    }

    public int getAatRewardsPlacementId() {
        return aatRewardsPlacementId;
    }

    /**
     * Must run before the AATKit placement getters return usable ids. It builds a configuration
     * whose delegate only logs have-ad, no-ad, pause, resume and unknown-bundle events, and turns
     * off debug shake and consent. It then initialises AATKit and creates the fullscreen, native,
     * 300x250 banner and rewarded-video placements.
     */
    public void configureAATAds() {
        AATKitConfiguration config = new AATKitConfiguration(BoloApplication.getApplication());
        config.setDelegate(new AATKit.Delegate() {
            @Override
            public void aatkitHaveAd(int placementId) {
                Log.e("aatkitHaveAd", " " + placementId);
            }

            @Override
            public void aatkitNoAd(int placementId) {
                Log.e("aatkitNoAd", " " + placementId);
            }

            @Override
            public void aatkitPauseForAd(int placementId) {
                Log.e("aatkitPauseForAd", " " + placementId);
            }

            @Override
            public void aatkitResumeAfterAd(int placementId) {
                Log.e("aatkitResumeAfterAd", " " + placementId);
            }

            @Override
            public void aatkitObtainedAdRules(boolean fromTheServer) {

            }

            @Override
            public void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerPlacementLayout) {

            }

            @Override
            public void aatkitHaveVASTAd(int placementId, VASTAdData vastAdData) {

            }

            @Override
            public void aatkitUnknownBundleId() {
                Log.e("aatkitUnknownBundleId", " aatkitUnknownBundleId");
            }

            @Override
            public void aatkitShowingEmpty(int placementId) {

            }

            @Override
            public void aatkitUserEarnedIncentive(int placementId) {

            }
        });
        config.setUseDebugShake(false);
        config.setConsentRequired(false);

        AATKit.init(config);
        //fullscreen
        PlacementSize placementSize = PlacementSize.Fullscreen;
        aatFullscreenPlacementId = AATKit.createPlacement("Fullscreen", placementSize);
        aatNativePlacementId = AATKit.createNativeAdPlacement("Native", false);
        aatBannerPlacementId = AATKit.createPlacement("Banner", PlacementSize.Banner300x250);
        aatRewardsPlacementId = AATKit.createPlacement("Rewards", PlacementSize.RewardedVideo);

    }

    /**
     * Turns on AATKit's own auto reload for the fullscreen placement, so AATKit keeps fetching ads
     * for it; before configureAATAds has run, the id passed is -1.
     */
    public void createInterstitalAdForAAT() {
        AATKit.startPlacementAutoReload(getAATFullscreenPlacementId());
    }

    public void createRewardsAdForAAT() {
    }

    /**
     * Starts an asynchronous load of a Google interstitial, and does nothing when
     * Utility.canShowAdmobAds says no for the application; mInterstitialAd is set only from the
     * load callback.
     */
    public void createAdMobInterstitialAd() {
        if (!Utility.canShowAdmobAds(BoloApplication.getApplication()))
            return;
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(BoloApplication.getApplication(), "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                // Attached as soon as the ad loads, so every full-screen outcome of this ad
                // triggers the next load.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // mInterstitialAd was already cleared when the ad showed, so this load
                        // fills it again for the next show.
                        createAdMobInterstitialAd();
                        informForAdClose();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show: reload, and the caller
                        // goes on as after a close.
                        mInterstitialAd = null;
                        createAdMobInterstitialAd();
                        informForAdClose();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        mInterstitialAd = null;
                    }
                });
            }

            // A failed load leaves mInterstitialAd null; showInterstitialAd tries again the next
            // time it finds it null.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }


    /**
     * Follows the same pattern as the interstitial loader, for the rewarded ad: skipped when
     * Utility.canShowAdmobAds is false, stored only in onAdLoaded, and reloaded after each dismiss
     * or show failure.
     */
    public void createAndLoadRewardedAd() {
        if (!Utility.canShowAdmobAds(BoloApplication.getApplication()))
            return;
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Don't forget to set the ad reference to null so you
                        // don't show the ad a second time.
                        rewardedAd = null;
                        createAndLoadRewardedAd();
                        // The handler hears onAdClosed only when the user earned the reward;
                        // dismissing early gives no callback. The flag is cleared so the next ad
                        // starts without it.
                        if (isRewardEarned) {
                            informForAdClose();
                            isRewardEarned = false;
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAd = null;
                        createAndLoadRewardedAd();
                        informForAdClose();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });

            }

            // A failed load does not retry here; showInterstitialAd requests a new load when it
            // finds rewardedAd null.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        };
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(BoloApplication.getApplication(), "ca-app-pub-0000000000000000/1111111111",
                adRequest, adLoadCallback);

    }

    /**
     * Sets a new IronSource interstitial listener and asks for a load. After a close or a failed
     * show, the listener notifies the handler and calls this method again, which registers a
     * listener again and loads the next ad.
     */
    public void cacheIrcSrcIfRequired() {
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.e("irc faile", ironSourceError.getErrorMessage());
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClosed() {
                informForAdClose();
                cacheIrcSrcIfRequired();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                informForAdClose();
                cacheIrcSrcIfRequired();
            }

            @Override
            public void onInterstitialAdClicked() {

            }
        });
        IronSource.loadInterstitial();
    }

    public void cacheIrnSrcRewards() {
    }

    /**
     * Stores the context and starts the preloads without checking what is already held: AATKit
     * auto reload, a rewarded load and a Google interstitial load. A call made while ads are
     * loaded therefore replaces them once the new loads finish.
     */
    public void cacheAdsIfRequired(Context mainAc) {
        context = mainAc;
        createInterstitalAdForAAT();
        createRewardsAdForAAT();
        createAndLoadRewardedAd();
        createAdMobInterstitialAd();
    }

    /**
     * Checks only AATKit for loaded ads before reloading it; the IronSource interstitial load is
     * requested on every call.
     */
    public void cacheAdsIfRequiredWithActivity(Activity mainAc) {
        if (!AATKit.hasAdForPlacement(getAATFullscreenPlacementId()))
            createInterstitalAdForAAT();
        if (!AATKit.hasAdForPlacement(getAatRewardsPlacementId()))
            createRewardsAdForAAT();
        cacheIrcSrcIfRequired();
        cacheIrnSrcRewards();
    }

    /**
     * Tries to start one full-screen ad and returns true once a show call has been made, or false
     * after telling the handler onAdFailedToLoad. The order is: return early for buyers of ad
     * removal unless isIduisIgnored is set, request loads for any source not yet ready, then
     * choose a source. Those loads are asynchronous, so a source that was empty on entry cannot be
     * used in the same call.
     */
    public boolean showInterstitialAd(InterstitialAdEventHandler eventHandler, final Activity mainAc, boolean isIduisIgnored, boolean isShowTryInterstitial, boolean isShowTryWithRewords) {
        this.interstitialAdEventHandler = eventHandler;
        isRewardEarned = false;
        final Random random = new Random();
        // With isIduisIgnored true the purchase check is skipped; on this early false return no
        // handler callback is made.
        if (!isIduisIgnored && NewBillingSingleton.getInstance(mainAc).isAdsPurchased())
            return false;
        if (!IronSource.isInterstitialReady()) {
            BoloApplication.getApplication().initIrnSrc(mainAc);
            cacheIrcSrcIfRequired();
        }
        if (!IronSource.isRewardedVideoAvailable()) {
            BoloApplication.getApplication().initIrnSrc(mainAc);
            cacheIrnSrcRewards();
        }
        if (mInterstitialAd == null)
            createAdMobInterstitialAd();

        if (rewardedAd == null)
            createAndLoadRewardedAd();
        // AATKit exceptions are swallowed here and below, so a problem in that SDK only drops it
        // from the choice.
        try {
            if (!AATKit.hasAdForPlacement(getAATFullscreenPlacementId()))
                createInterstitalAdForAAT();
        } catch (Exception e) {

        }
        try {
            if (!AATKit.hasAdForPlacement(getAatRewardsPlacementId()))
                createRewardsAdForAAT();
        } catch (Exception e) {

        }
        // Only the rewards path uses the Google ads, the rewarded ad first and then the
        // interstitial. When isShowTryWithRewords is false, or both ads are still null, the choice
        // falls to IronSource and AATKit.
        if (isShowTryWithRewords && rewardedAd != null) {
            // The listener only records the reward; the handler is told in the dismiss callback
            // set in createAndLoadRewardedAd.
            rewardedAd.show(mainAc, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    isRewardEarned = true;
                }
            });
            return true;
        }else if(isShowTryWithRewords && mInterstitialAd != null){
            mInterstitialAd.show(mainAc);
            return true;
        } else {
            // nextInt(200) gives 0 to 199, of which 100 are even, so each branch is taken about
            // half the time: 42 puts IronSource first, while 37 puts AATKit first. In both
            // branches the IronSource check below is the last try.
            if (random.nextInt(200) % 2 == 0) {
                if (IronSource.isInterstitialReady()) {
                    //so, we are going to show iso
                    IronSource.showInterstitial();
                    return true;
                }
                //may be for some reason iso failed, so try to load aatms
                else {
                    try {
                        if (AATKit.hasAdForPlacement(getAATFullscreenPlacementId())) {
                            // A placement having an ad is not enough: onAATAdShown and the true
                            // return follow only when showPlacement itself reports success.
                            if (AATKit.showPlacement(getAATFullscreenPlacementId())) {
                                if (eventHandler != null)
                                    eventHandler.onAATAdShown();
                                return true;
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            } else {
                try {
                    if (AATKit.hasAdForPlacement(getAATFullscreenPlacementId())) {
                        if (AATKit.showPlacement(getAATFullscreenPlacementId())) {
                            if (eventHandler != null)
                                eventHandler.onAATAdShown();
                            return true;
                        }
                    }
                } catch (Exception e) {

                }
            }
            // Final fallback for both branches, reached after AATKit had no ad or failed to show.
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial();
                return true;
            }
        }

        // Reached only when no source started a show.
        if (eventHandler != null)
            eventHandler.onAdFailedToLoad();
        return false;
    }

    /**
     * Posts to the main looper so the handler runs on the main thread, whichever thread delivered
     * the SDK callback; any exception the handler throws is dropped.
     */
    private void informForAdClose() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interstitialAdEventHandler != null)
                        interstitialAdEventHandler.onAdClosed();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Callbacks for showInterstitialAd callers: this class calls onAATAdShown after an AATKit
     * show, onAdClosed through informForAdClose, and onAdFailedToLoad when nothing could be shown.
     */
    public interface InterstitialAdEventHandler {
        void onAATAdShown();

        void onAdClosed();

        void onAdShown();

        void onAdFailedToLoad();
    }

}

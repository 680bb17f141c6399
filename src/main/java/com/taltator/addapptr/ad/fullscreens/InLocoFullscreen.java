/*
 * Adapts the InLoco SDK's interstitial and rewarded ads to the FullscreenAd lifecycle. load picks
 * the ad kind from a "RewardedVideo" prefix on the network key, gets the ad unit from InLocoHelper
 * and starts one SDK load. The listener for that load forwards ready, error, open,
 * leave-application and reward events to the notify methods. showInternal then shows whichever of
 * the two fields holds a loaded ad, and unloadInternal drops both references.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.app.Activity;

import com.inlocomedia.android.ads.AdError;
import com.inlocomedia.android.ads.AdRequest;
import com.inlocomedia.android.ads.interstitial.InterstitialAd;
import com.inlocomedia.android.ads.interstitial.InterstitialAdListener;
import com.inlocomedia.android.ads.rewarded.Reward;
import com.inlocomedia.android.ads.rewarded.RewardedAd;
import com.inlocomedia.android.ads.rewarded.RewardedAdListener;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.FullscreenAd;
import com.taltator.addapptr.ad.networkhelpers.InLocoHelper;
import com.taltator.addapptr.module.TargetingInformation;

public class InLocoFullscreen extends FullscreenAd {
    /**
     * A load sets only one of these two: interstitial for plain keys, rewarded for keys carrying
     * the "RewardedVideo" prefix.
     */
    private InterstitialAd interstitial;
    private RewardedAd rewarded;

    @Override
    public boolean load(Activity activity, String networkKey, BannerSize childBannerSize,
                        TargetingInformation targetingInformation) {
        super.load(activity, networkKey, childBannerSize, targetingInformation);

        // The prefix is tested here, before the next line strips it, so the ad kind is decided on
        // the raw key.
        boolean isRewarded = networkKey.startsWith("RewardedVideo");
        networkKey = removeRewardedVideoPrefix(networkKey);

        String adUnit;
        // Any exception from initialization or ad-unit extraction is reported as a load failure,
        // and load returns false without creating an ad.
        try {
            adUnit = InLocoHelper.initAndExtractAdUnit(networkKey, activity.getApplication());
        } catch (Exception e) {
            notifyListenerThatAdFailedToLoad(e.getMessage());
            return false;
        }

        AdRequest adRequest = new AdRequest();
        adRequest.setAdUnitId(adUnit);

        if (isRewarded) {
            rewarded = new RewardedAd(activity);
            rewarded.setRewardedAdListener(createRewardedListener());
            // The rewarded call is given the ad unit both as an argument and inside the request,
            // while the interstitial call below is given only the request.
            rewarded.loadAd(adUnit, adRequest);
        } else {
            interstitial = new InterstitialAd(activity);
            interstitial.setInterstitialAdListener(createInterstitialListener());
            interstitial.loadAd(adRequest);
        }

        // True only means the request was started; the outcome arrives later through the listener.
        return true;
    }

    private RewardedAdListener createRewardedListener() {
        return new RewardedAdListener() {
            @Override
            public void onAdReady(RewardedAd rewardedAd) {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void onAdError(RewardedAd rewardedAd, AdError error) {
                notifyListenerThatAdFailedToLoad(error.toString());
            }

            @Override
            public void onAdOpened(RewardedAd rewardedAd) {
                notifyListenerThatAdIsShown();
            }

            @Override
            public void onAdLeftApplication(RewardedAd rewardedAd) {
                // Leaving the application is the event counted as a click.
                notifyListenerThatAdWasClicked();
            }

            @Override
            public void onRewarded(RewardedAd rewardedAd, Reward reward) {
                notifyListenerThatUserEarnedIncentive();
            }
        };
    }

    private InterstitialAdListener createInterstitialListener() {
        return new InterstitialAdListener() {
            @Override
            public void onAdReady(InterstitialAd interstitialAd) {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void onAdError(InterstitialAd interstitialAd, AdError error) {
                notifyListenerThatAdFailedToLoad(error.toString());
            }

            @Override
            public void onAdOpened(InterstitialAd interstitialAd) {
                notifyListenerThatAdIsShown();
            }

            @Override
            public void onAdLeftApplication(InterstitialAd interstitialAd) {
                notifyListenerThatAdWasClicked();
            }
        };
    }

    @Override
    protected boolean showInternal() {
        // The interstitial is checked first. False means no loaded ad is held, for example before
        // onAdReady or after unloadInternal.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            return true;
        } else if (rewarded != null && rewarded.isLoaded()) {
            rewarded.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void unloadInternal() {
        interstitial = null;
        rewarded = null;
    }
}

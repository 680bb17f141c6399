/*
 * Adapts the Inneractive SDK's interstitial view to the FullscreenAd lifecycle. load stops early
 * when consent is required and withheld for Inneractive. Otherwise it initializes the shared ad
 * manager through InneractiveHelper, builds a view keyed by the network key, applies keywords and
 * a video config, and starts loading. The listener forwards loaded, failed and clicked events,
 * while the shown event is reported from showInternal rather than from the SDK callback.
 * unloadInternal destroys the view and then the ad manager.
 */
package com.taltator.addapptr.ad.fullscreens;

import android.app.Activity;

import com.inneractive.api.ads.sdk.InneractiveActivityOrientationMode;
import com.inneractive.api.ads.sdk.InneractiveAdView;
import com.inneractive.api.ads.sdk.InneractiveErrorCode;
import com.inneractive.api.ads.sdk.InneractiveFullscreenVideoConfig;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;
import com.inneractive.api.ads.sdk.InneractiveMediationName;
import com.inneractive.api.ads.sdk.InterstitialVideoSkipMode;
import com.taltator.addapptr.AATKit;
import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ConsentHelper;
import com.taltator.addapptr.ad.FullscreenAd;
import com.taltator.addapptr.ad.networkhelpers.InneractiveHelper;
import com.taltator.addapptr.module.TargetingInformation;

public class InneractiveFullscreen extends FullscreenAd {
    private InneractiveInterstitialView interstitial;

    @Override
    public boolean load(Activity activity, String networkKey, BannerSize childBannerSize,
                        TargetingInformation targetingInformation) {
        super.load(activity, networkKey, childBannerSize, targetingInformation);

        // Loading stops only when consent is both required and explicitly withheld; any other
        // consent state lets the load go ahead.
        if (ConsentHelper.isConsentRequired()
                && ConsentHelper.getConsentForNetwork(AdNetwork.INNERACTIVE) == AATKit.Consent.WITHHELD) {
            notifyListenerThatAdFailedToLoad("GDPR consent witheld. Inneractive ads will not load.");
            return false;
        }

        InneractiveHelper.initializeInneractiveAdManager(activity);

        interstitial = new InneractiveInterstitialView(activity, networkKey);
        interstitial.setMediationName(InneractiveMediationName.OTHER);

        if (targetingInformation.hasKeywordTargeting()) {
            // The targeting values are passed to the SDK as one comma-separated string.
            interstitial.setKeywords(targetingInformation.getValuesAsString(","));
        }

        interstitial.setInterstitialAdListener(createListener());

        // The video settings allow skipping immediately and use the FULL_USER orientation mode.
        InneractiveFullscreenVideoConfig config = new InneractiveFullscreenVideoConfig();
        config.setSkipMode(InterstitialVideoSkipMode.Immediately);
        config.setActivityOrientationMode(InneractiveActivityOrientationMode.FULL_USER);
        interstitial.setVideoConfig(config);
        interstitial.loadAd();

        // True means the request was started; success or failure is reported later through the
        // listener.
        return true;
    }

    private InneractiveInterstitialView.InneractiveInterstitialAdListener createListener() {
        return new InneractiveInterstitialView.InneractiveInterstitialAdListener() {
            @Override
            public void inneractiveInterstitialLoaded(InneractiveInterstitialView adView) {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void inneractiveInterstitialFailed(InneractiveInterstitialView adView,
                                                      InneractiveErrorCode error) {
                notifyListenerThatAdFailedToLoad("Error code: " + error.toString());
            }

            @Override
            public void inneractiveInterstitialClicked(InneractiveInterstitialView adView) {
                notifyListenerThatAdWasClicked();
            }

            @Override
            public void inneractiveInterstitialDismissed(InneractiveInterstitialView adView) {
                // UNUSED
            }

            @Override
            public void inneractiveInterstitialShown(InneractiveInterstitialView adView) {
                // UNUSED
            }

            @Override
            public void inneractiveInterstitialVideoCompleted(InneractiveInterstitialView adView) {
                // UNUSED
            }

            @Override
            public void inneractiveAdWillOpenExternalApp(InneractiveAdView adView) {
                // UNUSED
            }

            @Override
            public void inneractiveInternalBrowserDismissed(InneractiveAdView adView) {
                // UNUSED
            }
        };
    }

    @Override
    public boolean showInternal() {
        // showAd is called only when the view reports ready, and the shown notification is sent
        // only if showAd returns true.
        if (interstitial.isReady() && interstitial.showAd()) {
            notifyListenerThatAdIsShown();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void unloadInternal() {
        // The null check makes a repeated unload do nothing, so the shared ad manager is not
        // destroyed a second time.
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
            InneractiveHelper.destroyInneractiveAdManager();
        }
    }
}

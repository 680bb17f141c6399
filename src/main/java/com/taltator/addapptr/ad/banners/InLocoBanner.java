/*
 * Wraps an In Loco AdView as a banner ad. load initializes the network, builds the view and
 * requests an ad. The view's callbacks are forwarded to the base class's loaded, failed and
 * clicked notifications. pause, resume and unloadInternal pass the lifecycle on to the view
 * whenever one was created.
 */
package com.taltator.addapptr.ad.banners;

import android.app.Activity;
import android.view.View;

import com.inlocomedia.android.ads.AdError;
import com.inlocomedia.android.ads.AdRequest;
import com.inlocomedia.android.ads.AdType;
import com.inlocomedia.android.ads.AdView;
import com.inlocomedia.android.ads.AdViewListener;
import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.BannerAd;
import com.taltator.addapptr.ad.networkhelpers.InLocoHelper;
import com.taltator.addapptr.module.TargetingInformation;

public class InLocoBanner extends BannerAd {
    private AdView banner;

    @Override
    public boolean load(Activity activity, String adapterSpecificParam, BannerSize bannerSize, TargetingInformation targetingInformation) {
        super.load(activity, adapterSpecificParam, bannerSize, targetingInformation);
        final String adUnitId;
        // An initialization failure is reported as a load failure and returns false, leaving
        // banner null.
        try {
            adUnitId = InLocoHelper.initAndExtractAdUnit(adapterSpecificParam, activity.getApplication());
        } catch (Exception e) {
            notifyListenerThatAdFailedToLoad(e.getMessage());
            return false;
        }
        banner = new AdView(activity);
        // Only 300x250 maps to the medium rectangle; every other size requests the small banner.
        if (bannerSize == BannerSize.Banner300x250) {
            banner.setType(AdType.DISPLAY_BANNER_MEDIUM_RECTANGLE);
        } else {
            banner.setType(AdType.DISPLAY_BANNER_SMALL);
        }
        AdRequest adRequest = new AdRequest();
        adRequest.setAdUnitId(adUnitId);
        banner.setAdListener(createListener());
        banner.loadAd(adRequest);
        // True only means the request was sent; success or failure arrives later through the
        // listener.
        return true;
    }

    private AdViewListener createListener() {
        return new AdViewListener() {
            @Override
            public void onAdViewReady(AdView adView) {
                notifyListenerThatAdWasLoaded();
            }

            @Override
            public void onAdError(AdView adView, AdError adError) {
                notifyListenerThatAdFailedToLoad(adError.toString());
            }

            // Leaving the application is counted as a click.
            @Override
            public void onAdLeftApplication(AdView adView) {
                notifyListenerThatAdWasClicked();
            }
        };
    }

    @Override
    public void pause() {
        // The view is paused before the base class pauses, and resume runs in the reverse order.
        if (banner != null) {
            banner.pause(false);
        }
        super.pause();
    }

    @Override
    public void resume(Activity activity) {
        super.resume(activity);
        if (banner != null) {
            banner.resume();
        }
    }

    @Override
    public View getBannerView() {
        return banner;
    }

    @Override
    protected void unloadInternal() {
        if (banner != null) {
            banner.destroy();
        }
    }
}

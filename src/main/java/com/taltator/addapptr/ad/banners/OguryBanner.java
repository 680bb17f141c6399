/*
 * Adapts the Ogury banner SDK to BannerAd: load initializes Ogury, builds and configures the ad
 * view and starts the request. SDK callbacks are forwarded to the base class's listener
 * notifications, and unloadInternal destroys the view that getBannerView returns.
 */
package com.taltator.addapptr.ad.banners;

import android.app.Activity;
import android.view.View;

import com.taltator.addapptr.BannerSize;
import com.taltator.addapptr.ad.BannerAd;
import com.taltator.addapptr.ad.networkhelpers.OguryHelper;
import com.taltator.addapptr.module.TargetingInformation;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryBannerAdListener;
import com.ogury.ed.OguryBannerAdSize;
import com.ogury.ed.OguryBannerAdView;

public class OguryBanner extends BannerAd {
    private OguryBannerAdView banner;

    @Override
    public boolean load(Activity activity, String adUnitId, BannerSize size, TargetingInformation targetingInformation) {
        super.load(activity, adUnitId, size, targetingInformation);

        try {
            // The helper initializes Ogury and returns the ad unit id to give the SDK; any
            // exception from here on is reported as a load failure and load returns false.
            adUnitId = OguryHelper.initAndExtractAdUnitId(activity.getApplication(), adUnitId);
            banner = new OguryBannerAdView(activity);
            banner.setAdUnit(adUnitId);
            // Only these two sizes map to an Ogury size; any other size leaves it unset.
            if (size == BannerSize.Banner320x53) {
                banner.setAdSize(OguryBannerAdSize.SMALL_BANNER_320x50);
            } else if (size == BannerSize.Banner300x250) {
                banner.setAdSize(OguryBannerAdSize.MPU_300x250);
            }
            banner.setListener(createOguryBannerAdListener());
            banner.loadAd();
            // True only means the request started; success or failure arrives later through the
            // listener.
            return true;
        } catch (Exception e) {
            notifyListenerThatAdFailedToLoad(e.getMessage());
            return false;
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
            // Nulling makes a repeated unload do nothing and getBannerView return null.
            banner = null;
        }
    }

    private OguryBannerAdListener createOguryBannerAdListener() {
        return new OguryBannerAdListener() {
            public void onAdLoaded() {
                notifyListenerThatAdWasLoaded();
            }
            public void onAdError(final OguryError e) {
                notifyListenerThatAdFailedToLoad(e.getLocalizedMessage());
            }
            public void onAdDisplayed() {}
            public void onAdClosed() {}
            public void onAdClicked() {
                // Pause is reported before the click.
                notifyListenerPauseForAd();
                notifyListenerThatAdWasClicked();
            }
        };
    }
}

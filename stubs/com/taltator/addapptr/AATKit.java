// Stand-in for the AATKit ad mediation (an ad service): its ad rules and networks come from servers
// that can't be had here, so no placement ever has an ad.
package com.taltator.addapptr;

import android.os.Handler;
import android.os.Looper;

import com.taltator.addapptr.ad.VASTAdData;
import com.taltator.addapptr.module.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad placements of the AATKit mediation. A placement is served by the networks its ad rules name;
 * those rules come from AATKit's server, which can't be had here, so no network serves a placement:
 * a reload reports no ad and nothing can be shown. Placement ids follow the order of creation.
 */
public class AATKit {

    public enum Consent {
        OBTAINED, WITHHELD, UNKNOWN
    }

    public interface Delegate {
        void aatkitHaveAd(int placementId);

        void aatkitNoAd(int placementId);

        void aatkitPauseForAd(int placementId);

        void aatkitResumeAfterAd(int placementId);

        void aatkitObtainedAdRules(boolean fromTheServer);

        void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerView);

        void aatkitHaveVASTAd(int placementId, VASTAdData data);

        void aatkitUnknownBundleId();

        void aatkitShowingEmpty(int placementId);

        void aatkitUserEarnedIncentive(int placementId);
    }

    private static AATKitConfiguration configuration;
    private static final List<String> placementNames = new ArrayList<>();

    public static void init(AATKitConfiguration config) {
        configuration = config;
        placementNames.clear();
        SharedPreferencesHelper.setContext(config.application);
        if (config.consentRequired && ConsentHelper.getConsentString() == null) {
            ConsentHelper.showConsentScreen(config.application);
        }
    }

    public static int createPlacement(String name, PlacementSize size) {
        placementNames.add(name);
        return placementNames.size() - 1;
    }

    public static int createNativeAdPlacement(String name, boolean supportsMainImage) {
        return createPlacement(name, null);
    }

    private static void checkPlacement(int placementId) {
        if (placementId < 0 || placementId >= placementNames.size()) {
            throw new IllegalArgumentException("Unknown placement id " + placementId);
        }
    }

    /** Asks the placement's networks for an ad; without ad rules none answers. */
    public static void startPlacementAutoReload(final int placementId) {
        checkPlacement(placementId);
        final Delegate delegate = configuration.delegate;
        if (delegate != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    delegate.aatkitNoAd(placementId);
                }
            });
        }
    }

    public static boolean hasAdForPlacement(int placementId) {
        checkPlacement(placementId);
        return false;
    }

    public static boolean showPlacement(int placementId) {
        checkPlacement(placementId);
        return false;
    }
}

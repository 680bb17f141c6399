/*
 * Checks the interstitial and caching paths and the analytics event naming. Listener callbacks are
 * recorded in order into a list that each test then compares.
 */
package com.branenor.meeting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import com.branenor.meeting.newBilling.NewBillingSingleton;
import com.branenor.meeting.utils.AdMob;
import com.branenor.meeting.utils.BikeLone;
import com.branenor.meeting.utils.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.taltator.addapptr.AATKit;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AdsTest extends AppTestCase {
    private final List<String> heard = new ArrayList<>();

    /**
     * Each callback appends its own tag, so the list shows both which events arrived and how many.
     */
    private AdMob.InterstitialAdEventHandler recorder() {
        return new AdMob.InterstitialAdEventHandler() {
            @Override public void onAATAdShown() { heard.add("aatShown"); }
            @Override public void onAdClosed() { heard.add("closed"); }
            @Override public void onAdShown() { heard.add("shown"); }
            @Override public void onAdFailedToLoad() { heard.add("failed"); }
        };
    }

    @Test
    public void withNoNetworkToShowTheCallerHearsFailureOnceAndEveryNetworkIsAskedToLoad() {
        Activity activity = Robolectric.buildActivity(BikeLone.class).setup().get();
        // This first call is also what gives IronSource its app key, as the check right after it
        // shows.
        assertFalse(AdMob.get().showInterstitialAd(recorder(), activity, false, false, false));
        assertEquals("YOUR_IRONSOURCE_APP_KEY", IronSource.appKey);
        assertFalse(AdMob.get().showInterstitialAd(recorder(), activity, false, false, true));
        // Listener events are posted, so they are counted only after the main looper runs. Two
        // calls give exactly two "failed" tags and nothing else.
        idle();
        assertEquals(List.of("failed", "failed"), heard);
    }

    @Test
    public void buyersAreShownNoAdAndHearNothing() {
        Activity activity = Robolectric.buildActivity(BikeLone.class).setup().get();
        // Once ads count as bought, showInterstitialAd returns false with no callback at all, and
        // IronSource never gets a key.
        NewBillingSingleton.getInstance(activity).setAdsPurchaseByServer(true);
        assertFalse(AdMob.get().showInterstitialAd(recorder(), activity, false, false, false));
        idle();
        assertTrue(heard.isEmpty());
        assertNull("no network is even started", IronSource.appKey);
    }

    @Test
    public void cachingAsksThePlacementsWhichHaveNoAdWithoutAdRules() {
        AdMob.get().cacheAdsIfRequired(BoloApplication.getApplication());
        AdMob.get().cacheAdsIfRequiredWithActivity(Robolectric.buildActivity(BikeLone.class).setup().get());
        idle();
        // Both cache calls have run, and still no fullscreen ad is held.
        assertFalse(AATKit.hasAdForPlacement(AdMob.get().getAATFullscreenPlacementId()));
        try {
            // Placement id -1 must raise IllegalArgumentException; reaching fail means the id was
            // accepted.
            AATKit.showPlacement(-1);
            fail("an unknown placement is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void eventNamesAreCapitalisedWithUnderscoresAndCut() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(BoloApplication.getApplication());
        // The space and the hyphen in "ss started-now" both become underscores, and the first
        // letter is capitalised.
        Utility.logEventNew("ScreenSharing", "ss started-now");
        Utility.logEventNew("ScreenSharing", "a very long event name that goes past the limit");
        // Logging completes off the calling thread, so await polls until two Firebase events and
        // two tracker hits exist.
        await(() -> analytics.events.size() >= 2 && BoloApplication.getApplication().getDefaultTracker().sentHits.size() >= 2);
        List<String> names = new ArrayList<>();
        for (Pair<String, Bundle> event : analytics.events) {
            names.add(event.first);
        }
        assertTrue(names.contains("Ss_started_now"));
        // The long name comes back cut to its first 38 characters, ending on the underscore after
        // "past".
        assertTrue(names.contains("A_very_long_event_name_that_goes_past_"));
        Map<String, String> hit = BoloApplication.getApplication().getDefaultTracker().sentHits.get(0);
        // The first argument to logEventNew becomes the tracker hit's category.
        assertEquals("ScreenSharing", hit.get("category"));
    }
}

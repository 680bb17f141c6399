/*
 * Checks that application start sets up Firebase, the tracker and four AATKit placements. It also
 * checks that the background broadcast fires only when the last visible screen stops.
 */
package com.branenor.meeting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branenor.meeting.utils.AdMob;
import com.branenor.meeting.utils.BikeLone;
import com.branenor.meeting.utils.Constants;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestCase {

    @Test
    public void startInitialisesServicesAndPlacementsAndReportsGoingToBackground() {
        BoloApplication app = BoloApplication.getApplication();
        // FirebaseApp.instance must already be set by the time the application exists.
        assertNotNull(FirebaseApp.instance);
        assertTrue(app.getDefaultTracker().autoActivityTracking);
        // Placements get ids 0 to 3 in the order fullscreen, native, banner, rewards.
        assertEquals(0, AdMob.get().getAATFullscreenPlacementId());
        assertEquals(1, AdMob.get().getAatNativePlacementId());
        assertEquals(2, AdMob.get().getAatBannerPlacementId());
        assertEquals(3, AdMob.get().getAatRewardsPlacementId());

        List<String> received = new ArrayList<>();
        // The receiver is registered before any screen starts, so no broadcast is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter(Constants.OnAppGoesToBackground));

        ActivityController<BikeLone> first = Robolectric.buildActivity(BikeLone.class).setup();
        ActivityController<TrailPeriodActivity> second = Robolectric.buildActivity(TrailPeriodActivity.class).setup();
        // Stopping one of two started screens must send nothing; stopping the second then sends
        // exactly one broadcast.
        first.pause().stop();
        // Idling delivers any queued local broadcast before the list is checked.
        idle();
        assertTrue("one screen is still visible", received.isEmpty());
        second.pause().stop();
        idle();
        assertEquals(1, received.size());
    }
}

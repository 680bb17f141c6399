/*
 * Checks the trial rules in Utility. The install time under INSTALL_TIME_KEY is kept in seconds
 * and survives repeat checks, and an earlier time the backend holds for the same device replaces
 * it. The trial is over after three days. The trial screen opens once unless forced, shows the
 * over message when the trial is past, and leads to GoPremium.
 */
package com.branenor.meeting;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.branenor.meeting.newBilling.GoPremium;
import com.branenor.meeting.utils.Constants;
import com.branenor.meeting.utils.PreferenceUtils;
import com.branenor.meeting.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrialTest extends AppTestCase {
    /**
     * Seconds, the unit in which these tests write and compare INSTALL_TIME_KEY.
     */
    private static long nowSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    @Test
    public void installTimeIsStoredAtTheFirstStartAndAnEarlierOneFromTheServerWins() {
        long firstStart = PreferenceUtils.getInstance().getLong(Constants.INSTALL_TIME_KEY);
        // The value was stored before the test body ran, so it only has to lie within a minute of
        // now.
        assertTrue(Math.abs(firstStart - nowSeconds()) < 60);
        Utility.checkAndUpdateInstallTime();
        assertEquals(firstStart, PreferenceUtils.getInstance().getLong(Constants.INSTALL_TIME_KEY));
        assertFalse(Utility.isTrailPeriodsOver());

        // a fresh install on a phone whose first install the server saw four days ago
        BoloApplication app = BoloApplication.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "phone-1");
        long earlier = nowSeconds() - TimeUnit.DAYS.toSeconds(4);
        // The backend keeps the smaller of its stored time and the one sent for each device_id, so
        // this time, 345600 s back, wins over any later time the app sends.
        backend.installTimes.put("phone-1", earlier);
        // 0 counts as no install time (see trialLastsThreeDays), so the next check behaves as on a
        // fresh install.
        PreferenceUtils.getInstance().putPreference(Constants.INSTALL_TIME_KEY, 0L);
        Utility.checkAndUpdateInstallTime();
        // The server's answer is applied after the call returns, so the test polls the preference
        // instead of reading it at once.
        await(() -> PreferenceUtils.getInstance().getLong(Constants.INSTALL_TIME_KEY) == earlier);
        assertTrue(Utility.isTrailPeriodsOver());
        assertEquals(earlier, (long) backend.installTimes.get("phone-1"));
    }

    @Test
    public void trialLastsThreeDays() {
        PreferenceUtils.getInstance().putPreference(Constants.INSTALL_TIME_KEY, 0L);
        assertFalse("no install time yet", Utility.isTrailPeriodsOver());
        // 71 h is 255600 s, below the 259200 s of three days, so the trial is not over; 73 h is
        // 262800 s, so it is.
        PreferenceUtils.getInstance().putPreference(Constants.INSTALL_TIME_KEY, nowSeconds() - TimeUnit.HOURS.toSeconds(71));
        assertFalse(Utility.isTrailPeriodsOver());
        PreferenceUtils.getInstance().putPreference(Constants.INSTALL_TIME_KEY, nowSeconds() - TimeUnit.HOURS.toSeconds(73));
        assertTrue(Utility.isTrailPeriodsOver());
    }

    @Test
    public void trialScreenOpensOnceUnlessForcedAndLeadsToPremium() {
        BoloApplication app = BoloApplication.getApplication();
        // The first unforced call returns false and starts the activity; once the screen has been
        // shown, the unforced call returns true and starts nothing.
        assertFalse(Utility.openTrailPeriodActivity(false));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TrailPeriodActivity.class.getName(), opened.getComponent().getClassName());

        // Set before the screen is built, so it opens in its trial-over state, with tryWithTrial
        // hidden.
        PreferenceUtils.getInstance().putPreference(Constants.INSTALL_TIME_KEY, nowSeconds() - TimeUnit.DAYS.toSeconds(5));
        TrailPeriodActivity screen = Robolectric.buildActivity(TrailPeriodActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.trailPeriodOverMsg), ((TextView) screen.findViewById(R.id.titleTxtview)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tryWithTrial).getVisibility());

        assertTrue(Utility.openTrailPeriodActivity(false));
        assertNull(shadowOf(app).getNextStartedActivity());
        Utility.openTrailPeriodActivity(true);
        assertEquals(TrailPeriodActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.update_now_button).performClick();
        assertEquals(GoPremium.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A screen built without the intent still closes through closeButton.
        TrailPeriodActivity another = Robolectric.buildActivity(TrailPeriodActivity.class).setup().get();
        another.findViewById(R.id.closeButton).performClick();
        assertTrue(another.isFinishing());
    }
}

/*
 * Trial offer screen where the close and try-with-trial buttons just dismiss it, and the upgrade
 * button opens GoPremium and finishes this screen. Each creation records a preference flag. Once
 * the trial has ended, the trial button is hidden and the title shows the expired message.
 */
package com.branenor.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branenor.meeting.newBilling.GoPremium;
import com.branenor.meeting.utils.PreferenceUtils;
import com.branenor.meeting.utils.Utility;

public class TrailPeriodActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trail_period);
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        findViewById(R.id.tryWithTrial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.update_now_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrailPeriodActivity.this, GoPremium.class);
                startActivity(intent);
                // Finishing here keeps this screen off the back stack beneath GoPremium.
                finishAfterTransition();
            }
        });

        // Written on every creation, including recreation, so the flag stays true once the screen
        // has been shown.
        PreferenceUtils.getInstance().putPreference("TrailActivityOpened", true);
        if(Utility.isTrailPeriodsOver()) {
            findViewById(R.id.tryWithTrial).setVisibility(View.GONE);
            TextView titleTxtview = findViewById(R.id.titleTxtview);
            titleTxtview.setText(R.string.trailPeriodOverMsg);
        }
    }
}

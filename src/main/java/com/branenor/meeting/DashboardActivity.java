/*
 * Shows ScreenSharingInAppFragment and keeps a view of it once the user leaves while
 * ReactMessageHandler's isInProcess flag is set. The view is picture-in-picture when the device
 * has the feature and canEnterPip is on, otherwise a CallHead overlay window if overlay permission
 * is granted. Tapping the call head brings this activity back to the front, and onResume then
 * removes the window through cleanUpCallHead.
 */
package com.branenor.meeting;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Rational;

import com.branenor.meeting.react.ReactMessageHandler;
import com.branenor.meeting.screensharing.ScreenSharingInAppFragment;
import com.branenor.meeting.utils.AdMob;
import com.branenor.meeting.utils.CallHead;
import com.branenor.meeting.utils.Utility;

/**
 * Hosts the in-app screen-sharing screen. Leaving it while a share runs keeps the share in view:
 * picture-in-picture where allowed, else the floating call head over other apps.
 */
public class DashboardActivity extends BaseActivity {
    /**
     * Static so that the static cleanUpCallHead can reach it from other classes; it holds at most
     * one call head, because a new one is made only after the old one is cleaned up.
     */
    private static CallHead callHead;
    /** Off while the share-link chooser is open. */
    public boolean canEnterPip = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would discard the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ScreenSharingInAppFragment())
                    .commit();
        }
        BoloApplication.getApplication().initIrnSrc(this);
        AdMob.get().cacheAdsIfRequiredWithActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here, for example after a tap on the call head, takes the floating window
        // away, since the activity is visible again.
        cleanUpCallHead();
    }

    public Rational getPipRatio() {
        // Width 110 to height 150 gives a portrait window of about 0.73, inside the range Android
        // accepts for picture-in-picture.
        return new Rational(110, 150);
    }

    @Override
    public void onUserLeaveHint() {
        if (ReactMessageHandler.getInstance(null).isInProcess) {
            boolean supportsPiP = getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
            // Picture-in-picture wins whenever it is allowed; the overlay is only the fallback and
            // needs its own permission.
            if (canEnterPip && supportsPiP) {
                enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(getPipRatio()).build());
            } else if (Utility.isOverlayPermissionEnabled(this)) {
                // Removes any earlier head first, so two overlay windows never stack.
                cleanUpCallHead();
                callHead = new CallHead(getApplicationContext());
                callHead.setTapListener(new CallHead.OnTapListener() {
                    @Override
                    public void onReturnToCall() {
                        Intent intent = new Intent(BoloApplication.getApplication(), DashboardActivity.class);
                        // REORDER_TO_FRONT brings the existing activity forward instead of
                        // starting a second one; NEW_TASK lets the start come from a context
                        // outside the activity stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                });
                callHead.setAsWindow();
            }
        }
        super.onUserLeaveHint();
    }

    public static void cleanUpCallHead() {
        if (callHead != null) {
            callHead.cleanUp();
            callHead = null;
        }
    }
}

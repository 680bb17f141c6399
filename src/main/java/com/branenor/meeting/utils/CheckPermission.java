/*
 * Reports whether a runtime permission is denied and whether that denial looks permanent. It also
 * sends users to the overlay-permission settings screen. check keeps a flag for each permission in
 * PreferenceUtils to tell a first denial from a blocked one. openOverlaySetting starts a UI-thread
 * poll and then launches settings, and the poll closes that screen once the grant appears.
 */
package com.branenor.meeting.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class CheckPermission {
    public interface  Listener {
        /**
         * Called once per check, synchronously; permanentDenied is true only when denied is also
         * true.
         */
        void onCheck(boolean denied, boolean permanentDenied);
    }

    public static void check(Activity activity, String permission, Listener listener) {
        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // This returns true after an ordinary refusal, but false both before any request and
            // after the user blocks further prompts, so the false branch needs the stored flag.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                listener.onCheck(true, false);
            } else {
                // The flag's key is the permission string itself. The first pass reports a plain
                // denial and sets the flag, so every later check with a false rationale reports a
                // permanent denial.
                if (!PreferenceUtils.getInstance().getBoolean(permission)) {
                    listener.onCheck(true, false);
                    PreferenceUtils.getInstance().putPreference(permission, true);
                } else {
                    listener.onCheck(true, true);
                }
            }
        } else {
            listener.onCheck(false, false);
        }
    }

    public static void overlayPermission(Activity activity) {
        // Before API 23 overlays need no runtime grant, so nothing opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            openOverlaySetting(activity);
        }
    }

    public static void openOverlaySetting(Activity activity) {
        checkUpdateOverlayPermissionGiven(activity);

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, Constants.REQ_OVERLAY_PERMISSION);
        } catch (Exception ignored) {

        }
    }

    // Polls every 100 ms until overlay permission is granted, then closes the settings screen;
    // polling ends with the screen that started it
    private static void checkUpdateOverlayPermissionGiven(final Activity context) {
        // Posting from the UI thread makes the no-argument Handler use the main looper.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!Settings.canDrawOverlays(context)) {
                            if (!context.isDestroyed()) {
                                checkUpdateOverlayPermissionGiven(context);
                            }
                        } else {
                            try {
                                // Uses the same request code that was given to
                                // startActivityForResult, which closes the settings screen
                                // launched with it.
                                context.finishActivity(Constants.REQ_OVERLAY_PERMISSION);
                            } catch (Exception e) {

                            }
                        }
                    }
                }, 100);
            }
        });
    }
}

// Stand-in for react-native-splash-screen (a React Native plug-in; React Native can't run here).
package org.devio.rn.splashscreen;

import android.app.Activity;

/** The splash is hidden from JS, which can't run here: this keeps the activity it was shown for. */
public class SplashScreen {
    public static Activity shownFor;

    public static void show(Activity activity) {
        shownFor = activity;
    }
}

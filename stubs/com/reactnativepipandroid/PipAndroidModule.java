// Stand-in for react-native-pip-android (a React Native plug-in; React Native can't run here).
package com.reactnativepipandroid;

/** Tells the JS side about picture-in-picture changes; here it keeps the last state. */
public class PipAndroidModule {
    public static boolean isInPipMode;

    public static void pipModeChanged(boolean isInPictureInPictureMode) {
        isInPipMode = isInPictureInPictureMode;
    }
}

/*
 * Hosts the React Native screen, keeps the display on and enters picture-in-picture when the user
 * leaves the app while ScreenShareForgroundService reports that sharing has started. Each
 * picture-in-picture change is forwarded to PipAndroidModule. The static mainActivity field holds
 * the instance most recently created in onCreate, so other code can reach it.
 */
package com.branenor.meeting;

import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Rational;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.ReactActivity;
import com.oney.WebRTCModule.WebRTCModuleOptions;
import com.reactnativepipandroid.PipAndroidModule;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {
    public static MainActivity mainActivity;
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The framework's handling runs first, then PipAndroidModule is told the new state.
        PipAndroidModule.pipModeChanged(isInPictureInPictureMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onUserLeaveHint() {
        // Picture-in-picture is requested only when the service instance exists, its isSSStarted
        // flag is set and the device has the feature; otherwise the user simply leaves.
        if(ScreenShareForgroundService.instance != null && ScreenShareForgroundService.instance.isSSStarted) {
            boolean supportsPiP = getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
            if (supportsPiP) {
                PictureInPictureParams.Builder pictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
                Rational aspectRatio = getPipRatio();
                pictureInPictureParamsBuilder.setAspectRatio(aspectRatio);
                enterPictureInPictureMode(pictureInPictureParamsBuilder.build());
            }
        }
        super.onUserLeaveHint();
    }

    /**
     * Cached aspect ratio; once getPipRatio sets it, the same value is returned for the life of
     * this activity.
     */
    public Rational rational;

    /**
     * Returns the cached ratio or computes it on first use; both branches produce 110:150, a
     * portrait shape about 0.73 wide per unit of height, whether the decor view is taller than it
     * is wide or not.
     */
    public Rational getPipRatio(){
        if(rational != null){
            return rational;
        }
        int w = getWindow().getDecorView().getWidth();
        int h = getWindow().getDecorView().getHeight();
        if( h > w){
            rational = new Rational(110, 150);
            return rational;
        }else {
            rational = new Rational(110, 150);
            return rational;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplashScreen.show(this);
        mainActivity = this;
        // Passing null instead of savedInstanceState means no saved fragment state is restored
        // when the activity is recreated.
        super.onCreate(null);
        Window window = this.getWindow();
        // Keeps the screen from sleeping while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Tells the WebRTC module not to run its own media projection service; this is set after
        // super.onCreate.
        WebRTCModuleOptions.getInstance().enableMediaProjectionService = false;
    }

    @Override
    public boolean enterPictureInPictureMode(PictureInPictureParams params) {
        try {
            // Any Error thrown while entering is caught and reported as false, so onUserLeaveHint
            // still reaches its own super call.
            return super.enterPictureInPictureMode(params);
        }catch (Error e) {
            return false;
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */

    @Override
    protected String getMainComponentName() {
        return "vanimeeting";
    }
}

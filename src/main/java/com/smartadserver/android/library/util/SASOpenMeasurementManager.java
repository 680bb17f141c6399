package com.smartadserver.android.library.util;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.HashMap;
import java.util.List;

/**
 * This class is responsible of centralizing both the Open Measurement SDK initialization process and the
 * creation of AdSessions.
 */
public abstract class SASOpenMeasurementManager {

    public static final String OM_SDK_JS_RESOURCE_URL_KEY = "javascriptResourceUrl";
    public static final String OM_SDK_VENDOR_KEY = "vendor";
    public static final String OM_SDK_VERIFICATION_PARAMETERS_KEY = "verificationParameters";
    public static final String OM_SDK_VERIFICATIONS_KEY = "omSDKAdVerifications";

    /**
     * Shared {@link SASOpenMeasurementManager} instance
     */
    private static SASOpenMeasurementManager sharedInstance;

    /**
     * Returns an instance of {@link SASOpenMeasurementManager}
     *
     * @return {@link SASOpenMeasurementManager} instance, or a no-op instance if the implementation is not available.
     */
    public static SASOpenMeasurementManager getInstance() {
        if (sharedInstance == null) {
            try {
                Class<?> omManagerClass = Class.forName("com.smartadserver.android.library.util.SASOpenMeasurementManagerImpl");
                sharedInstance = (SASOpenMeasurementManager) omManagerClass.newInstance();
            } catch (Exception e) {
                // The Open Measurement implementation is not available, so we will return a dummy instance.
                sharedInstance = new SASOpenMeasurementManager() {
                    @Override
                    public void initialize(Context context) {
                        // this is the dummy implementation
                    }

                    @Override
                    public AdViewSession startSession(View adView, List<HashMap<String, String>> omSDKAdVerifications) {
                        // this is the dummy implementation
                        return null;
                    }

                    // Get the ongoing session from the AdView
                    @Override
                    public SASOpenMeasurementManager.AdViewSession getSession(View adView) {
                        // this is the dummy implementation
                        return null;
                    }

                    @Override
                    public String injectJavascriptTag(String baseHTML) {
                        // this is the dummy implementation
                        return baseHTML;
                    }
                };
            }
        }
        return sharedInstance;
    }

    /**
     * Initialize the OMSDK.
     *
     * @param context Context
     */
    public abstract void initialize(Context context);

    /**
     * Create and start an OMID session. Session must be stopped with {@link AdViewSession#stopSession()}.
     *
     * @param adView               The {@link View} where the Ad is located.
     * @param omVerificationScript The list of parameters needed by the OM SDK to start his session.
     * @return the {@link AdViewSession}.
     */
    public abstract AdViewSession startSession(View adView, List<HashMap<String, String>> omVerificationScript);

    // Get the ongoing session from the AdView
    public abstract AdViewSession getSession(View adView);

    public abstract String injectJavascriptTag(String baseHTML);

    public interface AdViewSession {

        /**
         * Signals to the SDK that an impression has occurred. It is then considered as being properly viewed.
         */
        void onImpression();

        /**
         * @param duration   the duration of the Video Ad
         * @param isAutoPlay whether the video is played automatically
         */
        void onVideoAdLoaded(float duration, boolean isAutoPlay);

        /**
         * @param duration the duration of the Video Ad
         * @param playerVolume the current volume of the player
         */
        void onVideoStart(float duration, float playerVolume);

        /**
         * Signals to the OM SDK that the Video has been paused.
         */
        void onVideoPaused();

        /**
         * Signals to the OM SDK that the Video has been resumed.
         */
        void onVideoResumed();

        /**
         * Signals to the OM SDK that the Video has reached its first quartile.
         */
        void onVideoFirstQuartile();

        /**
         * Signals to the OM SDK that the Video has reached its mid point.
         */
        void onVideoMidPoint();

        /**
         * Signals to the OM SDK that the Video has reached its third quartile.
         */
        void onVideoThirdQuartile();

        /**
         * Signals to the OM SDK that the Video has reached its end.
         */
        void onVideoComplete();

        /**
         * Signals to the OM SDK that the Video player has started or terminated the fullscreen mode.
         *
         * @param entering true if the player is entering in fullscreen mode, false if it's exiting fullscreen mode.
         */
        void onVideoFullScreen(boolean entering);

        /**
         * Signals to the OM SDK that the video player's volume has changed.
         *
         * @param newPlayerVolume the player volume.
         */
        void onVolumeChange(float newPlayerVolume);

        /**
         * Add a View that can cover part of your ad, so that the OMIDLib can exclude it in its viewability measurement.
         *
         * @param friendlyView the view to add.
         */
        void addFriendlyObstruction(View friendlyView);

        /**
         * Remove a View that can cover part of your ad from the friendly obstructions.
         *
         * @param friendlyView the view to remove.
         */
        void removeFriendlyObstruction(View friendlyView);

        /**
         * Signals to the OM SDK that the video has been skipped.
         */
        void onVideoSkipped();

        /**
         * Stops an omSDK AdSession.
         */
        void stopSession();
    }

    /**
     * Listener notified of the state of a native video player.
     */
    public interface NativeVideoStateListener {
        /**
         * Called when the video is prepared.
         *
         * @param player the video player
         */
        void onVideoPrepared(SimpleExoPlayer player);

        /**
         * Called when the video has completed.
         *
         * @param player the video player
         */
        void onVideoCompleted(SimpleExoPlayer player);
    }
}

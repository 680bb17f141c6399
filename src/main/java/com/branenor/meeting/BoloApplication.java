/*
 * Sets up app-wide services once when the process starts and exposes them through static and
 * instance accessors. onCreate starts Firebase and Mobile Ads, stores the singleton, clears
 * leftover notifications, then initializes preferences, login, install time, analytics tracking,
 * billing and ads in that order. The React Native host serves a single native module package. An
 * inner counter follows started activities and sends a local broadcast when the last one stops.
 */
package com.branenor.meeting;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.branenor.meeting.login.LoginUtility;
import com.branenor.meeting.newBilling.NewBillingSingleton;
import com.branenor.meeting.utils.AdMob;
import com.branenor.meeting.utils.Constants;
import com.branenor.meeting.utils.PreferenceUtils;
import com.branenor.meeting.utils.Utility;

import java.util.Collections;
import java.util.List;

public class BoloApplication extends MultiDexApplication implements ReactApplication {

  /**
   * Set in onCreate, so getApplication returns null until onCreate has run.
   */
  private static BoloApplication applicationInstance;
  private static GoogleAnalytics sAnalytics;
  private static Tracker sTracker;
    public AppLifecycleTracker appLifecycleTracker;
  private FirebaseAnalytics mFirebaseAnalytics;
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.singletonList(new NativeModulesPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
    super.onCreate();
        FirebaseApp.initializeApp(this);


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initializationStatus) {

        }
    });
        sAnalytics = GoogleAnalytics.getInstance(this);

     // Assigned before PreferenceUtils is initialized, because that call receives this field and
     // must get a non-null instance.
     applicationInstance = this;

     // Clears notifications left from an earlier run; any exception, such as a null service, is
     // swallowed so startup continues.
     try {
       ((NotificationManager) getApplicationContext()
       .getSystemService(Context.NOTIFICATION_SERVICE))
       .cancelAll();
     } catch (Exception ignored) {

     }

     PreferenceUtils.getInstance().init(applicationInstance);

     LoginUtility.init();
     Utility.checkAndUpdateInstallTime();


        // getDefaultTracker reads sAnalytics, so this call must stay after the GoogleAnalytics
        // assignment above.
        getDefaultTracker().enableAutoActivityTracking(true);
        registerActivityLifecycleCallbacks(appLifecycleTracker = new AppLifecycleTracker());

        NewBillingSingleton.getInstance(applicationInstance);
        AdMob.get().configureAATAds();

    }


  /**
   * Creates the shared tracker lazily on the first call; synchronized so two first callers cannot
   * each build one. It throws if called before onCreate sets sAnalytics.
   */
  public synchronized Tracker getDefaultTracker() {
  if (sTracker == null) {
       sTracker = sAnalytics.newTracker("UA-XXXXXXXXX-X");
      }
  return sTracker;
    }

    /**
     * Takes an Activity rather than the application, so it is run from a screen; it enables the
     * interstitial, banner and rewarded video units.
     */
    public void initIrnSrc(Activity activity) {
        IronSource.init(activity,"YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.REWARDED_VIDEO);
    }


  public static BoloApplication getApplication() {
    return applicationInstance;
  }


    /**
     * Looks up the FirebaseAnalytics instance on every call and stores it in the field before
     * returning it.
     */
    public synchronized FirebaseAnalytics getGlobalTracker() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        return mFirebaseAnalytics;
     }


  /**
   * Counts the activities between onStart and onStop across the app; only the started and stopped
   * callbacks change anything.
   */
  class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities currently started, with zero meaning none is visible; lifecycle
     * callbacks arrive on the main thread.
     */
    public int numStarted = 0;

    public boolean isInBackground() {
        return (numStarted == 0);
    }

    @Override
    public void onActivityStarted(Activity activity) {
         numStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
         // Example: moving from screen A to screen B starts B (count 2) before A stops (count 1),
         // so nothing is sent; leaving the last screen takes 1 to 0 and broadcasts.
         numStarted--;
         // last visible activity stopped: the app went to background
         if (numStarted == 0) {
            Intent intent = new Intent(Constants.OnAppGoesToBackground);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
          }
        }


        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }


        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
  }
}

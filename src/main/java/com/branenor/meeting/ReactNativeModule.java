/*
 * Bridges a React Native app to Android-side screen-share and notification handling, registered to
 * JavaScript as "ReactNativeAndroidModule". JavaScript calls start the
 * ScreenShareForgroundService, push mic, speaker and video state into that service's notification
 * handler, and close the picture-in-picture view. Native code can emit events back to JavaScript
 * through the static instance. Each service call goes through the service's static instance and is
 * silently dropped when that instance is null.
 */
package com.branenor.meeting;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactNativeModule extends ReactContextBaseJavaModule {
 
    /**
     * Set by the constructor, so it holds the most recently built module; it gives native code
     * access to non-bridge methods such as onForegroundNotificationStarted.
     */
    public static ReactNativeModule instance = null;
 
    public final Context context;
 
    public ReactNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        instance = this;
    }
    @Override
    public String getName() {
        return "ReactNativeAndroidModule";
    }
 
    @ReactMethod
    public void startMediaProjectionService(){ // rename it to something like start notification service
        Intent intent = new Intent(context, ScreenShareForgroundService.class);
        context.startService(intent);
    }

    @ReactMethod
    public void closePIP(){
        try {
            MainActivity.mainActivity.moveTaskToBack(false);
        } catch (Error e) {
            // ignore
        }
    }

    @ReactMethod
    public void stopMediaProjectionService(){ // rename it to something like stop notification and service
        if(ScreenShareForgroundService.instance!=null){
            ScreenShareForgroundService.instance.cleanUpService();
        }
    }

    @ReactMethod
    public void onMuteUnmuteStatusChanged(boolean isCurrentMicMuted){
        if(ScreenShareForgroundService.instance!=null){
            // The flag is set before the refresh so the rebuilt notification shows the new mic
            // state; the other two status methods follow the same order.
            ScreenShareForgroundService.instance.notificationHandler.isCurrentMicMuted= isCurrentMicMuted;
            ScreenShareForgroundService.instance.notificationHandler.refershNotification();
        }
    }

    @ReactMethod
    public void onSpeakerStatusChanged(boolean isCurrentHandsetOff){
        if(ScreenShareForgroundService.instance!=null){
            ScreenShareForgroundService.instance.notificationHandler.isCurrentHandsetOff= isCurrentHandsetOff;
            ScreenShareForgroundService.instance.notificationHandler.refershNotification();
        }
    }

    @ReactMethod
    public void onVideoPlayPauseStatusChanged(boolean isCurrentVideoPaused){
        if(ScreenShareForgroundService.instance!=null){
            ScreenShareForgroundService.instance.notificationHandler.isCurrentVideoPaused= isCurrentVideoPaused;
            ScreenShareForgroundService.instance.notificationHandler.refershNotification();
        }
    }

    public void onForegroundNotificationStarted(){
        // The cast holds because the constructor stores a ReactApplicationContext, which is a
        // ReactContext.
        DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = ((ReactContext) context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        eventEmitter.emit("OnForegroundNotificationStarted",null);
    }


    @ReactMethod
    public void onAppKilledFromBackground(){
        DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter = ((ReactContext) context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        eventEmitter.emit("OnAppKilledFromBackground",null);
    }


    @ReactMethod
    public void ssStarted(){
        if(ScreenShareForgroundService.instance!=null){
            // If the service is not running yet, this flag is not recorded anywhere.
            ScreenShareForgroundService.instance.isSSStarted = true;
        }
    }




}

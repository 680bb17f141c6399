/*
 * Builds and shows the ongoing screen-share notification, whose custom layout has buttons that
 * send package-scoped broadcasts, and turns those broadcasts into JavaScript events.
 * showNotificationForScreensharing creates the builder and layout and calls setListeners, which
 * wires the buttons and registers one receiver for all five actions. It then either returns the
 * notification for the caller to post or posts it itself under a fixed id. refershNotification
 * later redraws that same layout from the three isCurrent flags and posts it again under the same
 * id, so it depends on an earlier show call. cleanUp unregisters the receiver.
 */
package com.branenor.meeting;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class NotificationHandler {

    private NotificationCompat.Builder builder;
    /**
     * Channel id shared by the builder and getNotificationChannel; on Android 8 and later a
     * notification is shown only if a channel with this id exists.
     */
    public static final String channelId = "Vani_Screen_Share_Channel";
    public static final int onGoingCallNotificationId = 9;
    private BroadcastReceiver screenSharingReciver;

    /**
     * Creates the channel at default importance with no sound or vibration; calling it again with
     * the same id is allowed and does not override importance changes the user has made.
     */
    public NotificationChannel getNotificationChannel() {
        Context context = BoloApplication.getApplication();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence adminChannelName = "Vani Screen Share Notification";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, adminChannelName, importance);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setSound(null, null);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);
        return notificationChannel;
    }

    /**
     * Each string serves both as the broadcast action sent by a button and as the receiver filter
     * that catches it.
     */
    public static final String BOLO_ACTION_MUTE_CALL = "BOLO_ACTION_MUTE_CALL",BOLO_ACTION_SPEAKER_CALL = "BOLO_ACTION_SPEAKER_CALL",BOLO_ACTION_END_CALL = "BOLO_ACTION_END_CALL",BOLO_ACTION_HOME_CALL = "BOLO_ACTION_HOME_CALL", BOLO_ACTION_PAUSE_CALL = "BOLO_ACTION_PAUSE_CALL";
    private RemoteViews notificationLayout;

    /**
     * Flags set from outside this class; refershNotification reads them to choose each button's
     * icon and label.
     */
    public boolean isCurrentVideoPaused = false;
    public boolean isCurrentMicMuted = false;
    public boolean isCurrentHandsetOff = false;

    /**
     * With justReturnNotification true the built notification is returned and nothing is posted or
     * created here, so the caller must post it and make sure the channel exists; with false it is
     * posted under onGoingCallNotificationId and null is returned.
     */
    public Notification showNotificationForScreensharing(Context context, boolean justReturnNotification) {

        Context callingContext = BoloApplication.getApplication();
        Intent notificationIntent = new Intent(callingContext, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Tapping the notification body brings the launcher activity forward; with request code 0
        // and FLAG_UPDATE_CURRENT, a later call updates this same PendingIntent rather than adding
        // another.
        PendingIntent intent = PendingIntent.getActivity(callingContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        builder = new NotificationCompat.Builder(callingContext, channelId);
        builder.setContentIntent(intent);

        NotificationManager notificationManager = (NotificationManager) callingContext.getSystemService(Context.NOTIFICATION_SERVICE);

        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(false);

        notificationLayout = new RemoteViews(callingContext.getPackageName(), R.layout.screenshare_notification_view) ;
        setListeners(notificationLayout, callingContext);

        builder.setCustomContentView(notificationLayout);
        builder.setCustomBigContentView(notificationLayout);
        // Ongoing keeps the user from swiping the notification away while sharing runs.
        builder.setOngoing(true);
        builder.setSound(null);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setCategory("status");

        if(justReturnNotification) {
            return builder.build();
        }else {
            // The channel is created just before posting, because on Android 8 and later posting
            // to a missing channel shows nothing.
            getNotificationChannel();
            notificationManager.notify(onGoingCallNotificationId,  builder.build());
            return null;
        }
    }

    /**
     * Gives each button its own PendingIntent; they all use request code 0, but their actions or
     * targets differ, so the system keeps them as separate intents rather than merging them.
     */
    private void setListeners(RemoteViews view, Context context) {

        if(view==null){
            return;
        }

        Context mApplicationContext = BoloApplication.getApplication();
        Intent endCallIntent = new Intent(BOLO_ACTION_END_CALL);
        Intent speakerIntent = new Intent(BOLO_ACTION_SPEAKER_CALL);
        Intent muteCallIntent = new Intent(BOLO_ACTION_MUTE_CALL);
        Intent pauseCallIntent = new Intent(BOLO_ACTION_PAUSE_CALL);
        // Home opens the screen itself: since Android 12 a receiver reached from a notification may
        // not start an activity.
        Intent homeIntent = new Intent(mApplicationContext, MainActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Setting the package makes each broadcast explicit, so only this app can receive it,
        // which is what the not-exported receiver registered below requires.
        endCallIntent.setPackage(mApplicationContext.getPackageName());
        speakerIntent.setPackage(mApplicationContext.getPackageName());
        muteCallIntent.setPackage(mApplicationContext.getPackageName());
        pauseCallIntent.setPackage(mApplicationContext.getPackageName());
        homeIntent.setPackage(mApplicationContext.getPackageName());

        PendingIntent pendingIntentMute = PendingIntent.getBroadcast(mApplicationContext, 0, muteCallIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.pop_muteBtn, pendingIntentMute);
        PendingIntent pendingIntentSpeaker = PendingIntent.getBroadcast(mApplicationContext, 0, speakerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.pop_speakerBtn, pendingIntentSpeaker);
        PendingIntent pendingIntentEnd = PendingIntent.getBroadcast(mApplicationContext, 0, endCallIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.pop_endBtn, pendingIntentEnd);
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(mApplicationContext, 0, pauseCallIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.pop_pauseBtn, pendingIntentPause);
        PendingIntent pendingIntentHome = PendingIntent.getActivity(mApplicationContext, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        view.setOnClickPendingIntent(R.id.pop_home, pendingIntentHome);

        // The receiver is created and registered once per handler, so repeated show calls reuse it
        // instead of stacking duplicate receivers.
        if (screenSharingReciver == null) {
            screenSharingReciver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Actions are compared without regard to case; the end action tells JavaScript
                    // first and then sends the task to the background.
                    if(intent.getAction().equalsIgnoreCase(BOLO_ACTION_END_CALL)) {
                        ((ReactContext) ReactNativeModule.instance.context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("OnNotificationEndCallTapped", null);
                        try{
                            MainActivity.mainActivity.moveTaskToBack(false);
                        }catch (Error e) {

                        }
                    } else if(intent.getAction().equalsIgnoreCase(BOLO_ACTION_HOME_CALL)) {
                        Intent intentNew = new Intent(BoloApplication.getApplication(), MainActivity.class);
                        intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentNew.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(intentNew);
                    } else if(intent.getAction().equalsIgnoreCase(BOLO_ACTION_SPEAKER_CALL)) {
                        ((ReactContext) ReactNativeModule.instance.context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("OnNotificationSpeakerTapped", null);
                        Log.e("Notification Action", "BOLO_ACTION_SPEAKER_CALL");
                    } else if(intent.getAction().equalsIgnoreCase(BOLO_ACTION_MUTE_CALL)) {
                        ((ReactContext) ReactNativeModule.instance.context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("OnNotificationMuteTapped", null);
                        Log.e("Notification Action", "BOLO_ACTION_MUTE_CALL");
                    } else if(intent.getAction().equalsIgnoreCase(BOLO_ACTION_PAUSE_CALL)) {
                        ((ReactContext) ReactNativeModule.instance.context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("OnNotificationPauseCallTapped", null);
                        Log.e("Notification Action", "BOLO_ACTION_PAUSE_CALL");
                    }
                }
            };

            // From Android 13 a runtime-registered receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED accepts broadcasts only from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Registering the same receiver object again with another filter adds that action
                // to it, so this single receiver hears all five actions.
                mApplicationContext.registerReceiver(screenSharingReciver, new IntentFilter(BOLO_ACTION_MUTE_CALL), Context.RECEIVER_NOT_EXPORTED);
                mApplicationContext.registerReceiver(screenSharingReciver, new IntentFilter(BOLO_ACTION_SPEAKER_CALL), Context.RECEIVER_NOT_EXPORTED);
                mApplicationContext.registerReceiver(screenSharingReciver, new IntentFilter(BOLO_ACTION_END_CALL), Context.RECEIVER_NOT_EXPORTED);
                mApplicationContext.registerReceiver(screenSharingReciver, new IntentFilter(BOLO_ACTION_HOME_CALL), Context.RECEIVER_NOT_EXPORTED);
                mApplicationContext.registerReceiver(screenSharingReciver, new IntentFilter(BOLO_ACTION_PAUSE_CALL), Context.RECEIVER_NOT_EXPORTED);
            } else {
                mApplicationContext.registerReceiver(screenSharingReciver, new IntentFilter(BOLO_ACTION_MUTE_CALL));
                mApplicationContext.registerReceiver(screenSharingReciver, new IntentFilter(BOLO_ACTION_SPEAKER_CALL));
                mApplicationContext.registerReceiver(screenSharingReciver, new IntentFilter(BOLO_ACTION_END_CALL));
                mApplicationContext.registerReceiver(screenSharingReciver, new IntentFilter(BOLO_ACTION_HOME_CALL));
                mApplicationContext.registerReceiver(screenSharingReciver, new IntentFilter(BOLO_ACTION_PAUSE_CALL));
            }}
    }

    /**
     * Intended for when sharing ends; unregistering a receiver that is not registered makes
     * Android throw IllegalArgumentException.
     */
    public void cleanUp() {
        if(screenSharingReciver != null) {
            BoloApplication.getApplication().unregisterReceiver(screenSharingReciver);
        }
    }

    /**
     * Updates views on the existing layout, then rebuilds from the same builder and re-posts under
     * the same id, so the shown notification is replaced rather than duplicated; it returns at
     * once if no notification has been built yet.
     */
    public void refershNotification() {
        if(notificationLayout == null) return;
        // For example, with isCurrentVideoPaused false the label shows the pause string, and with
        // it true the label shows the play string.
        if(!isCurrentVideoPaused) {
            CharSequence text = BoloApplication.getApplication().getText(R.string.pause);
            notificationLayout.setTextViewText(R.id.pausePlayTxt, text);
            notificationLayout.setImageViewResource(R.id.pausePlayIV, R.drawable.ic_play_arrow_black_24dp);
        }else {
            notificationLayout.setImageViewResource(R.id.pausePlayIV, R.drawable.ic_baseline_play_arrow_24);
            CharSequence text = BoloApplication.getApplication().getText(R.string.play);
            notificationLayout.setTextViewText(R.id.pausePlayTxt, text);
        }

        if(!isCurrentMicMuted) {
            notificationLayout.setImageViewResource(R.id.muteUnmuteIV, R.drawable.ic_unmute_new);
            CharSequence text = BoloApplication.getApplication().getText(R.string.mute_str);
            notificationLayout.setTextViewText(R.id.muteUnmuteTxt, text);
        }else {
            notificationLayout.setImageViewResource(R.id.muteUnmuteIV, R.drawable.mute_ic_new);
            CharSequence text = BoloApplication.getApplication().getText(R.string.unmute);
            notificationLayout.setTextViewText(R.id.muteUnmuteTxt, text);
        }

        // The speaker button only swaps its icon; no text view is changed for it.
        if(!isCurrentHandsetOff) {
            notificationLayout.setImageViewResource(R.id.speakerIV, R.drawable.speaker_ic_new);
        }else {
            notificationLayout.setImageViewResource(R.id.speakerIV, R.drawable.speaker_off);

        }

        Context callingContext = BoloApplication.getApplication();
        NotificationManager notificationManager = (NotificationManager) callingContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // builder is assigned in showNotificationForScreensharing before notificationLayout, so
        // the null check above also covers it.
        notificationManager.notify(onGoingCallNotificationId,  builder.build());


    }
}

/*
 * Keeps one shared handler for a screen-sharing session and links the socket layer, a custom
 * status-bar notification and Android audio settings. init asks ReactMessageHandler to connect a
 * socket keyed by the device id. Socket callbacks such as onReady, status changes and user or
 * share events go to the registered callback or RemoteMediaCallHandler, and their exceptions are
 * swallowed. While sharing, an ongoing notification's buttons send broadcasts back to a receiver
 * here, which toggles mute, speaker or pause, redraws the notification and re-broadcasts the
 * action inside the app. cleanUp ends the call and, once the end is confirmed, restores the saved
 * audio mode, removes the notification, overlay and receivers, and clears the static instance.
 */
package com.branenor.meeting.screensharing;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bolo.meetinglib.MeetingHandler;
import com.bolo.meetinglib.model.Participant;
import com.bolo.meetinglib.model.Track;
import com.branenor.meeting.BoloApplication;
import com.branenor.meeting.DashboardActivity;
import com.branenor.meeting.R;
import com.branenor.meeting.react.ReactMessageHandler;
import com.branenor.meeting.utils.Constants;
import com.branenor.meeting.utils.DrawView;
import com.branenor.meeting.utils.MyService;
import com.branenor.meeting.utils.Utility;
import com.branenor.meeting.webrtc.SocketHandlerCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ScreenSharingHandler  implements SocketHandlerCallBack {

    /**
     * Static so the notification receiver can reach the live handler; cleanUp sets it to null as
     * its last teardown step, and getInstance then builds a fresh one.
     */
    public static ScreenSharingHandler instance;
    /**
     * Set by addOritentionChangeListner; removeWindowForScreenShare unregisters it and sets it to
     * null, so a second removal finds nothing to do.
     */
    public BroadcastReceiver mBroadcastReceiver;
    private DrawView drawView;

    /**
     * Its onInitDone is called from onReady once the socket started by init reports ready.
     */
    public interface ScreenSharingHandlerCallBack{
        void onInitDone();
    }

    /**
     * Broadcast actions carried by the notification buttons and matched by screenSharingReciver,
     * which also sends each one on through LocalBroadcastManager.
     */
    public static final String BOLO_ACTION_MUTE_CALL = "BOLO_ACTION_MUTE_CALL";
    public static final String BOLO_ACTION_PAUSE_CALL = "BOLO_ACTION_PAUSE_CALL";
    public static final String BOLO_ACTION_SPEAKER_CALL = "BOLO_ACTION_SPEAKER_CALL";
    public static final String BOLO_ACTION_END_CALL = "BOLO_ACTION_END_CALL";
    public static final String BOLO_ACTION_HOME_CALL = "BOLO_ACTION_HOME_CALL";

    /**
     * Replaced on every setListeners call and unregistered during cleanUp teardown.
     */
    private BroadcastReceiver screenSharingReciver;


    private AnimatorSet mAnimationSet;
    /**
     * The same RemoteViews backs both the collapsed and expanded notification; null means no
     * notification was built or it was removed, and refershNotification then does nothing.
     */
    private RemoteViews notificationLayout;
    /**
     * Kept after the first post so refershNotification can rebuild with the changed layout and
     * repost under the same id.
     */
    private NotificationCompat.Builder builder;

    /**
     * Receives forwarded socket events; while it is null those events are dropped.
     */
    public RemoteMediaCallHandler remoteMediaCallHandler;

    /**
     * Epoch time in seconds; 0 means no running share, and logOnScreenShareEndTime resets it to 0
     * so a duration is logged once.
     */
    public long screenshareStartTime = 0;
    public int viewHeight = 0, viewWidth = 0;

    /**
     * Updated by the configuration-change receiver; starts as portrait.
     */
    public int oritention = Configuration.ORIENTATION_PORTRAIT;

    public int currentAudioMode = -1;


    /**
     * Both flags assume the mic is live and the stream is running at start; the toggles flip them
     * after sending their command, and refershNotification reads them to choose icons and labels.
     */
    public boolean isCurrentMicMuted = false;
    public boolean isCurrentVideoPaused = false;
    private ScreenSharingHandlerCallBack screenSharingHandlerCallBack;


    public ScreenSharingHandler() {

    }


    /**
     * The callback is stored before the socket connect so onReady can find it. The socket user id
     * is the device id, and the second argument is the device id with 123 appended.
     */
    public synchronized void init(ScreenSharingHandlerCallBack screenSharingHandlerCallBack) {
        this.screenSharingHandlerCallBack = screenSharingHandlerCallBack;
        ReactMessageHandler.getInstance(null).connectSocket(Utility.deviceId(),Utility.deviceId()+"123");
    }


    private String currentAppId = null;
    /**
     * Picks a server id once per handler instance and caches it; a handler made after cleanUp
     * picks again.
     */
    public String getCurrentAppId(){
        if (currentAppId == null){
            // Zone names are compared without regard to case.
            if (Utility.getServerZone().equalsIgnoreCase(Constants.FrankfurtZone)){
                currentAppId = "fra1";
                return currentAppId;
            }else if (Utility.getServerZone().equalsIgnoreCase(Constants.NewYorkZone)){
                currentAppId = "nyc1";
                return currentAppId;
            }
            else{
                currentAppId = "ind4";
                // nextInt(5) + 1 gives 1 to 5; 1 to 4 map to ind1 to ind4 and 5 also gives ind4,
                // so ind4 comes out 2 times in 5.
                int index = new Random().nextInt((5-1)+1) +1;
                if (index == 1){
                    currentAppId = "ind1";
                }else if (index == 2){
                    currentAppId = "ind2";
                }else if (index == 3){
                    currentAppId = "ind3";
                }else if (index == 4){
                    currentAppId = "ind4";
                }else {
                    currentAppId = "ind4";
                }
            }
        }
        return currentAppId;
    }


    /**
     * Lazily creates the handler; the check is not synchronized.
     */
    public static ScreenSharingHandler getInstance() {
        if (instance == null)
            instance = new ScreenSharingHandler();
        return instance;
    }

    private List<String> rooms = new ArrayList<>();
    /**
     * Its sharing type decides in cleanUp whether the full teardown runs; null always allows it.
     */
    public ScreenSharingModel screenSharingModel;
    public long startStreamTime;
    /**
     * Media projection permission result kept for the session; cleanUp clears it.
     */
    public Intent mMediaProjectionPermissionResultData;






    /**
     * Forwards socket readiness to the init callback; a throw there is swallowed and not passed
     * back to the socket layer.
     */
    @Override
    public void onReady() {
        if (screenSharingHandlerCallBack != null){
            try {
                screenSharingHandlerCallBack.onInitDone();
            }catch (Exception e){

            }

        }

    }

    /**
     * Only CONNECTED has a visible effect, a long toast; status must be non-null and is compared
     * with exact case.
     */
    public void onStatusChanged(String status) {
        if (status.equals("DISCONNECTED")){
            if (screenSharingModel != null){
                if (screenSharingModel.getScreenSharingType().equals(Constants.ScreensharingTypeUrl) || screenSharingModel.getScreenSharingType().equals(Constants.ScreensharingTypeInApp)){

                }else {

                }
            }
        }else if (status.equals("CONNECTED")){
            Toast.makeText(BoloApplication.getApplication(), R.string.ss_user_connected,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs the share length in seconds; for example, a start of 1000 and a current time of 1090
     * logs SS_time_90. Start values of 0 or 1 are treated as unset.
     */
    public void logOnScreenShareEndTime(){
        if (screenshareStartTime > 1){
            long timeDifference = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - screenshareStartTime;
            Utility.logEventNew(Constants.ScreenSharingCategory, "SS_time_"+timeDifference);
            screenshareStartTime = 0;
        }

    }

    /**
     * Each forwarder below drops the event when no handler is set and swallows the handler's
     * exceptions.
     */
    public void onPermissionDenied(JSONObject messgae) {
        if (remoteMediaCallHandler != null){
            try {
                remoteMediaCallHandler.onPermissionDenied(messgae);
            }catch (Exception e){}
        }
    }

    public void onNewUserJoined(Participant user) {
        if (remoteMediaCallHandler != null){
            try {
                remoteMediaCallHandler.onNewUserJoined(user);
            }catch (Exception e){}
        }
    }

    public void onUserLeft(Participant user) {
        if (remoteMediaCallHandler != null){
            try {
                remoteMediaCallHandler.onUserLeft(user);
            }catch (Exception e){}
        }
    }


    /**
     * The audio mode in effect before sharing is saved so cleanUp can restore it. The -1 default
     * tells cleanUp that nothing was saved; a later report of the same share keeps the first saved
     * mode. If the remote handler throws, the mode is neither saved nor changed.
     */
    public void onScreenSharingStarted(Track remoteMedia) {
        if (remoteMediaCallHandler != null) {
            try {
                remoteMediaCallHandler.onScreenSharingStarted(remoteMedia);
                AudioManager audio = (AudioManager) BoloApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
                if (currentAudioMode == -1) {
                    currentAudioMode = audio.getMode();
                }
                // MODE_IN_COMMUNICATION is Android's mode for VoIP calls, so audio routes as for a
                // call while sharing.
                audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } catch (Exception e) {
            }

        }


    }

    /**
     * Teardown happens only inside the endCall callback, so it can run after this method returns.
     * With sendCallBack true, URL and VaniToVani shares return before teardown; with false, InApp
     * shares do. An early return leaves the notification, receivers and instance in place and
     * never calls callBack.
     */
    public void cleanUp(boolean sendCallBack, MeetingHandler.DestoryCallBack callBack) {
        Log.e("morgan"," cleanUp Start ");
        try {
            if (orientatationListener != null){
                orientatationListener.disable();
            }
            ReactMessageHandler.getInstance(null).endCall(new MeetingHandler.DestoryCallBack() {
                @Override
                public void onEnded() {
                    Log.e("morgan"," ReactMessageHandler End ");
                    try {
                        // Runs before the share-type check, so the saved audio mode is restored
                        // even when teardown stops early.
                        if (currentAudioMode > -1){
                            AudioManager audio = (AudioManager) BoloApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
                            audio.setMode(currentAudioMode);
                        }

                    }catch (Exception e){

                    }
                    // A null model skips the type checks and always reaches the full teardown.
                    if (ScreenSharingHandler.this.screenSharingModel != null) {
                        if (sendCallBack) {
                            Utility.logEventNew(Constants.ScreenSharingCategory,"SS_ended");
                            // Goes through the static field, so the duration log is skipped if
                            // instance is already null.
                            if (ScreenSharingHandler.instance != null){
                                ScreenSharingHandler.instance.logOnScreenShareEndTime();
                            }
                            // The if branch is empty: only shares that are neither URL nor
                            // VaniToVani fall through to teardown.
                            if (!(ScreenSharingHandler.this.screenSharingModel.getScreenSharingType().equals(Constants.ScreensharingTypeUrl)) && !(ScreenSharingHandler.this.screenSharingModel.getScreenSharingType().equals(Constants.ScreensharingTypeVaniToVani))) {

                            } else {
                                return;
                            }
                        } else {
                            if (ScreenSharingHandler.this.screenSharingModel.getScreenSharingType().equals(Constants.ScreensharingTypeInApp)) {
                                return;
                            }
                        }
                    }
                    removeWindowForScreenShare();
                    // Each teardown step has its own try, so one failure does not skip the rest.
                    try {
                        removeNotification();
                    }catch (Exception e){}

                    try {
                        DashboardActivity.cleanUpCallHead();
                    }catch (Exception e){}

                    try {
                        if (screenSharingReciver != null){
                            BoloApplication.getApplication().unregisterReceiver(screenSharingReciver);
                        }
                    }catch (Exception e){}




                    // Repeated here; after the first call its fields are null, so this finds
                    // nothing to remove.
                    removeWindowForScreenShare();
                    remoteMediaCallHandler = null;
                    screenSharingModel = null;
                    mMediaProjectionPermissionResultData = null;
                    // Clearing the singleton makes the next getInstance start with default flags
                    // and no audio mode saved; callBack runs last so its caller sees teardown
                    // finished.
                    instance = null;
                    if (callBack != null) callBack.onEnded();
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Stops the service first, then cancelAll removes every notification this app has posted, not
     * only the share one. Clearing notificationLayout makes later refershNotification calls return
     * early.
     */
    public void removeNotification(){
        if (MyService.instance != null){
            MyService.instance.cleanUpService();
        }
        Context context = BoloApplication.getApplication();
        if (context == null){
            return;
        }
        notificationLayout = null;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
    }

    public void cleanWebRtc(){

    }

    private static final String CHID = "Vani_Screen_Share_Channel";


    /**
     * The context argument is not used; the application context builds everything. With
     * returnNotification true the notification is only built, not posted, and no channel is
     * created here, so on Android 8 and later the caller must make sure the channel exists before
     * posting it. With false the channel is created and the notification is posted under
     * onGoingCallNotificationId.
     */
    public Notification showNotificationForScreensharing(Context context, boolean returnNotification){
        Context currentContext = BoloApplication.getApplication();

        Intent resultIntent =  new Intent(BoloApplication.getApplication(), DashboardActivity.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent resultPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resultPendingIntent = PendingIntent.getActivity(BoloApplication.getApplication(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }else {
            resultPendingIntent = PendingIntent.getActivity(BoloApplication.getApplication(), 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        builder = new NotificationCompat.Builder(currentContext, CHID);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) currentContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder.setSmallIcon(R.drawable.ic_share_screen);

        // Ongoing and not auto-cancelled, so the user cannot swipe it away; it goes only through
        // cancelAll in removeNotification or the end button.
        builder.setAutoCancel(false);
        notificationLayout = new RemoteViews(currentContext.getPackageName(), R.layout.screenshare_notification_view);
        // Also registers the broadcast receiver, so each build adds a new receiver.
        setListeners(notificationLayout, currentContext);

        builder.setCustomContentView(notificationLayout);
        builder.setCustomBigContentView(notificationLayout);

        builder.setOngoing(true);
        builder.setSound(null);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setCategory(Notification.CATEGORY_STATUS);



        if (returnNotification) {

            return builder.build();
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                getNotificationChannel();
            }
            mNotificationManager.notify(Constants.onGoingCallNotificationId, builder.build());

            return null;
        }



    }

    /**
     * Creating a channel whose id already exists makes no second channel, so this can run before
     * every post. Returns null below Android 8.
     */
    public NotificationChannel getNotificationChannel() {
        NotificationChannel mChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager mNotificationManager = (NotificationManager) BoloApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            mChannel = new NotificationChannel(CHID, "Vani Channel Scree  Sharing", importance);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setSound(null, null);
            mChannel.enableVibration(false);

            mNotificationManager.createNotificationChannel(mChannel);
        }
        return mChannel;
    }

    /**
     * Each button but home gets a package-scoped broadcast. All five use request code 0 but carry
     * different actions, so the PendingIntents stay distinct. Home opens the screen itself: since
     * Android 12 a receiver reached from a notification may not start an activity.
     */
    private void setListeners(RemoteViews view, Context context){
        if (view == null){
            return;
        }
        // A null context falls back to the application context; a null view skips both the buttons
        // and the receiver.
        if (context == null){
            context = BoloApplication.getApplication();
        }

        try {
            Intent endIntent = new Intent(BOLO_ACTION_END_CALL);
            Intent speakerIntent = new Intent(BOLO_ACTION_SPEAKER_CALL);
            Intent muteIntent = new Intent(BOLO_ACTION_MUTE_CALL);
            Intent pauseIntent = new Intent(BOLO_ACTION_PAUSE_CALL);
            Intent homeIntent = new Intent(context, DashboardActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            endIntent.setPackage(context.getPackageName());
            speakerIntent.setPackage(context.getPackageName());
            muteIntent.setPackage(context.getPackageName());
            pauseIntent.setPackage(context.getPackageName());
            homeIntent.setPackage(context.getPackageName());

            view.setOnClickPendingIntent(R.id.pop_muteBtn, PendingIntent.getBroadcast(context, 0, muteIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            view.setOnClickPendingIntent(R.id.pop_speakerBtn, PendingIntent.getBroadcast(context, 0, speakerIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            view.setOnClickPendingIntent(R.id.pop_endBtn, PendingIntent.getBroadcast(context, 0, endIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            view.setOnClickPendingIntent(R.id.pop_pauseBtn, PendingIntent.getBroadcast(context, 0, pauseIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
            view.setOnClickPendingIntent(R.id.pop_home, PendingIntent.getActivity(context, 0, homeIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));


            // Every button press reaches this receiver; the action is never null because each
            // filter requires one.
            screenSharingReciver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equalsIgnoreCase(BOLO_ACTION_END_CALL)) {
                        // The end action works only through the live instance. The notification
                        // and overlay are removed here before cleanUp, so they go even when
                        // cleanUp stops early for URL or VaniToVani shares.
                        if (instance != null) {
                            instance.removeNotification();
                            instance.removeWindowForScreenShare();
                            instance.cleanUp(true, null);
                            Intent intent1 = new Intent(Constants.ScreenSharingEndedFromNotification);
                            LocalBroadcastManager.getInstance(BoloApplication.getApplication()).sendBroadcast(intent1);
                        }
                        NotificationManager nMgr = (NotificationManager) BoloApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                        nMgr.cancelAll();
                    } else if (intent.getAction().equalsIgnoreCase(BOLO_ACTION_HOME_CALL)) {
                        Intent launchIntent = new Intent(BoloApplication.getApplication(), DashboardActivity.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        context.startActivity(launchIntent);
                        NotificationManager nMgr = (NotificationManager) BoloApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                        nMgr.cancelAll();
                    } else if (intent.getAction().equalsIgnoreCase(BOLO_ACTION_SPEAKER_CALL)) {
                        // Each toggle changes state first and then redraws, so the notification
                        // shows the new state.
                        switchSpeaker();
                        refershNotification();

                    } else if (intent.getAction().equalsIgnoreCase(BOLO_ACTION_MUTE_CALL)) {
                        switchMute();
                        refershNotification();

                    } else if (intent.getAction().equalsIgnoreCase(BOLO_ACTION_PAUSE_CALL)) {
                        pauseResumeStream();
                        refershNotification();
                    }
                    // Every action, end included, is re-sent in-process so open screens can mirror
                    // the change.
                    LocalBroadcastManager.getInstance(BoloApplication.getApplication()).sendBroadcast(intent);
                }
            };
            // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions; it matches the
            // package set on each button intent. One receiver is registered once per action.
            ContextCompat.registerReceiver(context, screenSharingReciver, new IntentFilter(BOLO_ACTION_MUTE_CALL), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(context, screenSharingReciver, new IntentFilter(BOLO_ACTION_SPEAKER_CALL), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(context, screenSharingReciver, new IntentFilter(BOLO_ACTION_END_CALL), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(context, screenSharingReciver, new IntentFilter(BOLO_ACTION_HOME_CALL), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(context, screenSharingReciver, new IntentFilter(BOLO_ACTION_PAUSE_CALL), ContextCompat.RECEIVER_NOT_EXPORTED);
        }catch (Exception e){}

    }

    /**
     * Chooses the command from the flag, then flips it; from false it pauses and leaves the flag
     * true.
     */
    public void pauseResumeStream(){
        if (isCurrentVideoPaused){
            ReactMessageHandler.getInstance(null).resumeScreenSharing();
        }else {
            ReactMessageHandler.getInstance(null).pauseScreensharing();
        }
        isCurrentVideoPaused = !isCurrentVideoPaused;
    }


    /**
     * Reads the state from AudioManager instead of a field, so it follows speaker changes made
     * elsewhere.
     */
    public void switchSpeaker(){
        AudioManager audioManager = (AudioManager) BoloApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isSpeakerphoneOn()){
            audioManager.setSpeakerphoneOn(false);
        }else {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    public void switchMute(){
        if (isCurrentMicMuted){
            ReactMessageHandler.getInstance(null).unMuteMic();
        }else {
            ReactMessageHandler.getInstance(null).muteMic();
        }
        isCurrentMicMuted = !isCurrentMicMuted;
    }

    /**
     * Each label offers the next action: a running stream shows the pause text and a muted mic
     * shows unmute. builder is non-null here because it is set in the same call that sets
     * notificationLayout. Reposting under the same id updates the notification in place.
     */
    public void refershNotification(){
        if (notificationLayout == null){
            return;
        }
        if (!isCurrentVideoPaused){
            CharSequence pausePlayText = BoloApplication.getApplication().getText(R.string.pause);
            notificationLayout.setTextViewText(R.id.pausePlayTxt,pausePlayText);
            notificationLayout.setImageViewResource(R.id.pausePlayIV,R.drawable.ic_play_arrow_black_24dp);
        }else {
            notificationLayout.setImageViewResource(R.id.pausePlayIV,R.drawable.ic_pause_black_24dp);
            CharSequence pausePlayText = BoloApplication.getApplication().getText(R.string.play);
            notificationLayout.setTextViewText(R.id.pausePlayTxt, pausePlayText);
        }

        if (!isCurrentMicMuted) {
            notificationLayout.setImageViewResource(R.id.muteUnmuteIV, R.drawable.ic_unmute_new);
            CharSequence muteText = BoloApplication.getApplication().getText(R.string.mute_str);
            notificationLayout.setTextViewText(R.id.muteUnmuteTxt, muteText);
        }else {
            notificationLayout.setImageViewResource(R.id.muteUnmuteIV, R.drawable.mute_ic_new);
            CharSequence muteText = BoloApplication.getApplication().getText(R.string.unmute);
            notificationLayout.setTextViewText(R.id.muteUnmuteTxt, muteText);
        }

        AudioManager audioManager = (AudioManager) BoloApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Speaker state is read live, as in switchSpeaker.
        if (audioManager.isSpeakerphoneOn()){
            notificationLayout.setImageViewResource(R.id.speakerIV,R.drawable.speaker_ic_new);
        }else {
            notificationLayout.setImageViewResource(R.id.speakerIV,R.drawable.speaker_off);
        }

        NotificationManager mNotificationManager = (NotificationManager) BoloApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(Constants.onGoingCallNotificationId, builder.build());
    }


    public void addWindomForScreenShare(Activity context) {
        if (!Utility.isOverlayPermissionEnabled(BoloApplication.getApplication())){

        }else {

        }
    }



    /**
     * Registers on the application context, so the receiver outlives any activity until
     * removeWindowForScreenShare unregisters it.
     */
    public void addOritentionChangeListner() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    // Orientation comes from the application's current resources, not from the
                    // intent.
                    boolean landscape = BoloApplication.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    if (landscape) {
                        oritention = Configuration.ORIENTATION_LANDSCAPE;
                        Log.d("morgan", "LANDSCAPE");
                        addWindomForScreenShare(null);
                    } else {
                        oritention = Configuration.ORIENTATION_PORTRAIT;
                        Log.d("morgan", "PORTRAIT");
                        addWindomForScreenShare(null);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        BoloApplication.getApplication().registerReceiver(mBroadcastReceiver, intentFilter);
    }
    private OrientationEventListener orientatationListener;

    /**
     * The overlay removal and the receiver removal each have their own try, and each field is
     * nulled after success, so repeat calls do nothing.
     */
    public void removeWindowForScreenShare() {
        try {
            if (drawView != null) {
                ((WindowManager) BoloApplication.getApplication().getSystemService(Context.WINDOW_SERVICE)).removeView(drawView);
                drawView = null;
            }
        } catch (Exception ignored){}
        try {
            if (mBroadcastReceiver != null) {
                BoloApplication.getApplication().unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        } catch (Exception ignored){}

    }



    /**
     * Implemented outside this file; in this file only onNewUserJoined, onUserLeft,
     * onScreenSharingStarted and onPermissionDenied are called.
     */
    public interface RemoteMediaCallHandler {
        public void onNewUserJoined(Participant roomUser);
        public void onUserLeft(Participant roomUser);
        public void onReconnect();
        void onScreenSharingStarted(Track userJoined);
        public void onRemoteStreamRemoved(int streamId);
        public void onDiscountDueToNetworkFailur();
        public void onPermissionDenied(JSONObject messgae);



    }



}

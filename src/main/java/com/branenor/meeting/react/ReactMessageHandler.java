/*
 * Connects the meeting library's events to the screen-sharing layer through one shared instance.
 * connectSocket sets up the session and registers a single listener for seven event names. That
 * listener routes each event to a method here, and most of those methods pass it on to
 * ScreenSharingHandler. Two flags hold shared state: isConnected decides whether connectSocket
 * does full setup, and isInProcess decides how endCall hands off its callback. The pause, resume
 * and mute methods pick a stream by type for the user in the library's start request model.
 */
package com.branenor.meeting.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bolo.meetinglib.EventEmitterHandler;
import com.bolo.meetinglib.MeetingHandler;
import com.bolo.meetinglib.model.MeetingStartRequest;
import com.bolo.meetinglib.model.Participant;
import com.bolo.meetinglib.model.Track;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.branenor.meeting.BoloApplication;
import com.branenor.meeting.screensharing.ScreenSharingHandler;

import org.json.JSONObject;

public class ReactMessageHandler {

    /**
     * Set when a local screen-sharing track arrives; endCall reads it and clears it.
     */
    public boolean isInProcess = false;
    /**
     * Set by the "onConnected" event and cleared by endCall; while it is true, connectSocket only
     * rechecks the socket.
     */
    public boolean isConnected = false;
    private static ReactMessageHandler ourInstance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ReactMessageHandler getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new ReactMessageHandler();
        }
        return ourInstance;
    }
    public void onSocketError(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(new Throwable(e));
    }
    public void onUserLeft(Participant user) {
        Log.e("onUserLeft", user.userId);
        ScreenSharingHandler.getInstance().onUserLeft(user);

    }

    public void onNewUserJoined(Participant user) {
        Log.e("userJoined", user.userId);
        ScreenSharingHandler.getInstance().onNewUserJoined(user);

    }

    public void onScreensharingStarted(Track track) {
        isInProcess = true;
        ScreenSharingHandler.getInstance().onScreenSharingStarted(track);
    }

    public void onTrack(Track track) {
        // only the local screen sharing track is handled
        if (track == null)
            return;

        // Only a local track that has a media track and a videoType of "SS", in any letter case,
        // counts as a screen-share start; other video types are ignored.
        if (track.isLocalTrack && track.track != null) {
            if (track.videoType.equalsIgnoreCase("SS")) {
                onScreensharingStarted(track);
            }
        }
    }
    /**
     * Only errors flagged isForSS reach the screen-sharing handler. If the isForSS key is missing,
     * getBoolean throws, the catch absorbs it, and the error is dropped.
     */
    public void onPermissionDenied(JSONObject jsonObject) {
        try {
            boolean ss = jsonObject.getBoolean("isForSS");
            if(ss){
                ScreenSharingHandler.getInstance().onPermissionDenied(jsonObject);
            }
        } catch (Exception e) {
        }

    }

    /**
     * One listener serves every registered name. It matches names without regard to case and casts
     * data to the type each handler expects, so "onTrack" data must be a Track. "refershTrack"
     * takes the same path as "onTrack", and names that match nothing do nothing.
     */
    EventEmitterHandler eventEmitterHandler = new EventEmitterHandler() {
        @Override
        public void onEvent(String eventName, Object data) {


            // The meeting is started before the screen-sharing handler is told it is ready.
            if (eventName.equalsIgnoreCase("onConnected")) {
                isConnected = true;
                MeetingHandler.getInstance().startMeeting();
                ScreenSharingHandler.getInstance().onReady();


            } else if (eventName.equalsIgnoreCase("onUserLeft")) {
                onUserLeft((Participant) data);

            } else if (eventName.equalsIgnoreCase("onUserJoined")) {
                onNewUserJoined((Participant) data);

            } else if (eventName.equalsIgnoreCase("onTrack") || eventName.equalsIgnoreCase("refershTrack")) {
                onTrack((Track) data);

            } else if (eventName.equalsIgnoreCase("onSocketError")) {
                onSocketError((Exception) data);

            } else if (eventName.equalsIgnoreCase("permissionError")) {
                onPermissionDenied((JSONObject) data);

            }
        }
    };

    private void registerForCallBack() {
        MeetingHandler.getInstance().addEventListner("onConnected", eventEmitterHandler);
        MeetingHandler.getInstance().addEventListner("onUserLeft", eventEmitterHandler);
        MeetingHandler.getInstance().addEventListner("onUserJoined", eventEmitterHandler);
        MeetingHandler.getInstance().addEventListner("onTrack", eventEmitterHandler);
        MeetingHandler.getInstance().addEventListner("refershTrack", eventEmitterHandler);
        MeetingHandler.getInstance().addEventListner("permissionError", eventEmitterHandler);
        MeetingHandler.getInstance().addEventListner("onSocketError", eventEmitterHandler);
    }

    /**
     * On first connect this builds a start request with the current app id and marks the user as
     * admin. It then registers the listeners, initialises the library with the application, starts
     * the local stream and checks the socket, in that order.
     */
    public void connectSocket(String meetingId, String userId) {
        if(isConnected){
            MeetingHandler.getInstance().checkSocket();

        }else{
            MeetingHandler.getInstance().debugMode = 0;


            MeetingStartRequest startRequest = MeetingHandler.getInstance().meetingStartRequestObject(meetingId, userId, ScreenSharingHandler.getInstance().getCurrentAppId());
            startRequest.userData.put("name", "Vani Meeting");
            startRequest.isAdmin = true;

            // registering event callbacks
            registerForCallBack();

            MeetingHandler.getInstance().init(BoloApplication.getApplication());

            // first start local stream
            MeetingHandler.getInstance().startLocalStream(false, true);
            MeetingHandler.getInstance().checkSocket();


        }


    }



    /**
     * When no screen share has started, a non-null callback is called at once and the meeting is
     * torn down without it, as it is when there is no callback. Otherwise endAndDestory receives
     * the callback and isInProcess is cleared.
     */
    public void endCall(MeetingHandler.DestoryCallBack callBack) {
        if (!isInProcess) {
            if(callBack != null) {
                callBack.onEnded();
            }
            MeetingHandler.getInstance().endAndDestory(null);
        } else {
            isInProcess = false;
            MeetingHandler.getInstance().endAndDestory(callBack);
        }
        // Cleared on both paths, so the next connectSocket runs the full setup again.
        isConnected = false;

    }


    // == ss ==
    public void startMeetingWithScreenShare(int width, int height, Intent data, Activity activity) {
        try {
            // The capture size is written into the start request model before startScreenShare is
            // called. Any exception here ends the method silently.
            MeetingStartRequest model = MeetingHandler.getInstance().getMeetingStartRequestModel();
            model.screenSharingHeight = height;
            model.screenSharingWidth = width;
            MeetingHandler.getInstance().startScreenShare(data, activity);

        } catch (Exception e) {

        }

    }

    public void pauseScreensharing() {
        try {
            // Screen-share pause and resume find the stream by type "SS" and the user id from the
            // start request model; exceptions are absorbed.
            MeetingHandler.getInstance().pauseStreamWithoutStopping("SS", MeetingHandler.getInstance().getMeetingStartRequestModel().userId);
        } catch (Exception e) {

        }
    }

    public void resumeScreenSharing() {
        try {
            MeetingHandler.getInstance().resumeStreamWithoutAdding("SS", MeetingHandler.getInstance().getMeetingStartRequestModel().userId);
        } catch (Exception e) {

        }

    }

    /**
     * Mic toggling uses the "audio" stream type and has no try block, so exceptions, such as a
     * missing start request model, reach the caller.
     */
    public void unMuteMic() {
        MeetingHandler.getInstance().resumeStreamWithoutAdding("audio", MeetingHandler.getInstance().getMeetingStartRequestModel().userId);
    }

    public void muteMic() {
        MeetingHandler.getInstance().pauseStreamWithoutStopping("audio", MeetingHandler.getInstance().getMeetingStartRequestModel().userId);
    }
}

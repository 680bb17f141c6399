// Stand-in for the meeting SDK com.bolo.meetinglib (not served; its server and media can't be had).
package com.bolo.meetinglib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bolo.meetinglib.model.MeetingStartRequest;
import com.bolo.meetinglib.model.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plain stand-in: there is no meeting server or media here. Like the network SDK it delivers events
 * later on the main thread, never inside the call that caused them. After init, checkSocket reports
 * "onConnected" while the server is reachable; startScreenShare starts the service it is given and
 * reports a local "SS" track. A run raises the server's other events with raiseEvent.
 */
public class MeetingHandler {
    public interface DestoryCallBack {
        void onEnded();
    }

    private static MeetingHandler instance;
    public int debugMode = 1;
    /** Whether the meeting server answers; a run sets it false to play a server that is down. */
    public boolean serverReachable = true;
    public boolean meetingStarted;
    public boolean localAudio;
    public boolean localVideo;
    /** Streams paused without being removed, by type ("SS", "audio"). */
    public final Set<String> pausedStreams = new LinkedHashSet<>();
    private final Map<String, Set<EventEmitterHandler>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MeetingStartRequest startRequest;
    private Context context;

    public static MeetingHandler getInstance() {
        if (instance == null) {
            instance = new MeetingHandler();
        }
        return instance;
    }

    public MeetingStartRequest meetingStartRequestObject(String meetingId, String userId, String appId) {
        startRequest = new MeetingStartRequest();
        startRequest.meetingId = meetingId;
        startRequest.userId = userId;
        startRequest.appId = appId;
        return startRequest;
    }

    public MeetingStartRequest getMeetingStartRequestModel() {
        return startRequest;
    }

    public void addEventListner(String eventName, EventEmitterHandler handler) {
        Set<EventEmitterHandler> handlers = listeners.get(eventName);
        if (handlers == null) {
            handlers = new LinkedHashSet<>();
            listeners.put(eventName, handlers);
        }
        handlers.add(handler);
    }

    public void init(Context context) {
        this.context = context;
    }

    public void startLocalStream(boolean video, boolean audio) {
        localVideo = video;
        localAudio = audio;
    }

    public void checkSocket() {
        if (context != null && serverReachable) {
            raiseEvent("onConnected", null);
        }
    }

    public void startMeeting() {
        meetingStarted = true;
    }

    /** Starts the capture service the app gives and reports the local screen-share track. */
    public void startScreenShare(Intent serviceIntent, Activity activity) {
        activity.startForegroundService(serviceIntent);
        Track track = new Track();
        track.isLocalTrack = true;
        track.videoType = "SS";
        track.track = serviceIntent;
        raiseEvent("onTrack", track);
    }

    public void pauseStreamWithoutStopping(String type, String userId) {
        pausedStreams.add(type);
    }

    public void resumeStreamWithoutAdding(String type, String userId) {
        pausedStreams.remove(type);
    }

    public void endAndDestory(DestoryCallBack callBack) {
        meetingStarted = false;
        context = null;
        pausedStreams.clear();
        if (callBack != null) {
            mainHandler.post(callBack::onEnded);
        }
    }

    /** Delivers an event to its listeners later, on the main thread. */
    public void raiseEvent(String eventName, Object data) {
        mainHandler.post(() -> {
            Set<EventEmitterHandler> handlers = listeners.get(eventName);
            if (handlers != null) {
                for (EventEmitterHandler handler : new ArrayList<>(handlers)) {
                    handler.onEvent(eventName, data);
                }
            }
        });
    }
}

package com.branenor.meeting.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.branenor.meeting.screensharing.ScreenSharingHandler;

/**
 * Foreground service of the in-app screen share, started by the meeting SDK when capture begins.
 * It carries the screen-share notification while it runs.
 */
public class MyService extends Service {
    public static MyService instance;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        ScreenSharingHandler.getInstance().getNotificationChannel();
        startForeground(Constants.onGoingCallNotificationId,
                ScreenSharingHandler.getInstance().showNotificationForScreensharing(this, true));
        return START_NOT_STICKY;
    }

    public void cleanUpService() {
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
        instance = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

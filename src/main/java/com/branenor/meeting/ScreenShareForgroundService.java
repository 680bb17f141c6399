package com.branenor.meeting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Foreground service of an ongoing call started from JS. It shows the call notification, whose
 * buttons reach JS through NotificationHandler, and tells JS once it runs.
 */
public class ScreenShareForgroundService extends Service {
    public static ScreenShareForgroundService instance;
    public boolean isSSStarted = false;
    public NotificationHandler notificationHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        if (notificationHandler != null) {
            notificationHandler.cleanUp();
        }
        notificationHandler = new NotificationHandler();
        notificationHandler.getNotificationChannel();
        startForeground(NotificationHandler.onGoingCallNotificationId,
                notificationHandler.showNotificationForScreensharing(this, true));
        if (ReactNativeModule.instance != null) {
            ReactNativeModule.instance.onForegroundNotificationStarted();
        }
        return START_NOT_STICKY;
    }

    public void cleanUpService() {
        notificationHandler.cleanUp();
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
        instance = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Starts MainActivity in Robolectric and checks the native modules it registers with the React
 * context. startMainScreenController attaches listeners that record each listened JS event as
 * "name:firstArg" in jsEvents, so tests can assert which events the native side emitted and in
 * what order. The call notification test follows the foreground service through its life: started
 * by the module, updated from JS status calls, driven by broadcast buttons, then stopped, after
 * which further calls and buttons must have no effect. Notification views are read by inflating
 * the posted RemoteViews.
 */
package com.branenor.meeting;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReactContext;
import com.oney.WebRTCModule.WebRTCModuleOptions;
import com.reactnativepipandroid.PipAndroidModule;

import org.devio.rn.splashscreen.SplashScreen;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReactScreenTest extends AppTestCase {
    /**
     * Only events raised after the listeners are attached are recorded, so anything emitted during
     * activity setup is not here.
     */
    private final List<String> jsEvents = new ArrayList<>();

    private ReactContext startMainScreen() {
        startMainScreenController();
        return reactContext();
    }

    private ActivityController<MainActivity> startMainScreenController() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ReactContext context = reactContext();
        // These seven names are the only events recorded; any other event the native side emits is
        // ignored by the assertions.
        for (String event : new String[]{"OnForegroundNotificationStarted", "OnNotificationMuteTapped",
                "OnNotificationSpeakerTapped", "OnNotificationPauseCallTapped", "OnNotificationEndCallTapped",
                "OnAppKilledFromBackground", "onCustomTabError"}) {
            context.addJSEventListener(event, args -> jsEvents.add(event + ":" + args[0]));
        }
        return controller;
    }

    private static ReactContext reactContext() {
        return BoloApplication.getApplication().getReactNativeHost().getCurrentReactContext();
    }

    /**
     * Each call inflates the content view of the currently posted ongoing-call notification into a
     * fresh FrameLayout, so it reflects the latest update and clicks on its views fire their
     * pending intents.
     */
    private static View notificationView(int id) {
        NotificationManager manager = (NotificationManager) BoloApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationHandler.onGoingCallNotificationId);
        Context context = BoloApplication.getApplication();
        return notification.contentView.apply(context, new FrameLayout(context)).findViewById(id);
    }

    @Test
    public void mainScreenKeepsTheScreenOnAndRegistersTheAppModules() {
        ActivityController<MainActivity> controller = startMainScreenController();
        ReactContext context = reactContext();
        assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The splash screen records the activity it was shown for, which must be this one.
        assertEquals(controller.get(), SplashScreen.shownFor);
        assertFalse(WebRTCModuleOptions.getInstance().enableMediaProjectionService);
        assertTrue(context.getNativeModule("ReactNativeAndroidModule") instanceof ReactNativeModule);
        assertTrue(context.getNativeModule("AudioDevices") instanceof AudioDevicesModule);
        assertTrue(context.getNativeModule("ChromeCustomTabsModule") instanceof ChromeCustomTabsModule);
    }

    @Test
    public void callNotificationServiceFollowsTheJsSideAndItsButtonsReachIt() {
        ActivityController<MainActivity> controller = startMainScreenController();
        BoloApplication app = BoloApplication.getApplication();
        ReactNativeModule module = (ReactNativeModule) reactContext().getNativeModule("ReactNativeAndroidModule");

        module.startMediaProjectionService();
        // The module does not start the service itself in tests; the test takes the queued start
        // intent and runs create and startCommand by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenShareForgroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<ScreenShareForgroundService> service = Robolectric.buildService(ScreenShareForgroundService.class, started).create().startCommand(0, 1);
        assertEquals(NotificationHandler.onGoingCallNotificationId, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(jsEvents.contains("OnForegroundNotificationStarted:null"));
        service.startCommand(0, 2); // JS may start it again: still one receiver

        // Each status call rewrites the notification: true shows the action that would undo it, so
        // mute true gives "Unmute" and pause true gives "Play".
        module.onMuteUnmuteStatusChanged(true);
        assertEquals("Unmute", ((TextView) notificationView(R.id.muteUnmuteTxt)).getText().toString());
        module.onVideoPlayPauseStatusChanged(true);
        assertEquals("Play", ((TextView) notificationView(R.id.pausePlayTxt)).getText().toString());
        module.onMuteUnmuteStatusChanged(false);
        assertEquals("Mute", ((TextView) notificationView(R.id.muteUnmuteTxt)).getText().toString());

        pressCallButtons(app);
        // The started event appears twice, once per startCommand, yet each button event appears
        // once, which shows the second start did not add a second receiver.
        assertEquals(Arrays.asList("OnForegroundNotificationStarted:null", "OnForegroundNotificationStarted:null", "OnNotificationMuteTapped:null",
                "OnNotificationSpeakerTapped:null", "OnNotificationPauseCallTapped:null", "OnNotificationEndCallTapped:null"), jsEvents);
        // The end-call button also moves the activity's task to the back.
        assertTrue(shadowOf(controller.get()).isTaskMovedToBack());
        notificationView(R.id.pop_home).performClick();
        idle();
        // Tapping home starts MainActivity directly from the notification; no home-call broadcast
        // may be sent along the way.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue("no broadcast trampoline", shadowOf(app).getBroadcastIntents().stream()
                .noneMatch(sent -> NotificationHandler.BOLO_ACTION_HOME_CALL.equals(sent.getAction())));

        // Picture-in-picture is entered on user leave only once the feature is present and a
        // screen share has been reported through ssStarted.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        module.ssStarted();
        controller.userLeaving();
        assertTrue(controller.get().isInPictureInPictureMode());
        controller.get().onPictureInPictureModeChanged(true, controller.get().getResources().getConfiguration());
        assertTrue(PipAndroidModule.isInPipMode);

        module.stopMediaProjectionService();
        // Stopping clears the service's static instance and the service stops itself.
        assertNull(ScreenShareForgroundService.instance);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        module.onMuteUnmuteStatusChanged(true); // JS may still report after the service stopped
        module.onSpeakerStatusChanged(true);
        module.onVideoPlayPauseStatusChanged(true);
        module.ssStarted();
        // Once the service is gone its receiver is too, so the button broadcasts below must add no
        // events.
        int heard = jsEvents.size();
        pressCallButtons(app);
        assertEquals(heard, jsEvents.size());
        module.onAppKilledFromBackground();
        assertTrue(jsEvents.contains("OnAppKilledFromBackground:null"));
    }

    private static void pressCallButtons(Context app) {
        for (String action : new String[]{NotificationHandler.BOLO_ACTION_MUTE_CALL, NotificationHandler.BOLO_ACTION_SPEAKER_CALL,
                NotificationHandler.BOLO_ACTION_PAUSE_CALL, NotificationHandler.BOLO_ACTION_END_CALL}) {
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        }
        idle();
    }

    @Test
    public void audioDevicesAreListedByKind() {
        startMainScreen();
        AudioManager audioManager = (AudioManager) BoloApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The four output devices cover each label case; the USB type has no named kind and is
        // reported as "Unknown Device".
        shadowOf(audioManager).setOutputDevices(Arrays.asList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build(),
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build(),
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build(),
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_DEVICE).build()));
        List<Object> answer = new ArrayList<>();
        ((AudioDevicesModule) reactContext().getNativeModule("AudioDevices")).getAvailableAudioDevices(
                args -> answer.add(args[0]), args -> answer.add("error " + args[0]));
        // The success callback receives the whole list as its first argument, hence the list
        // nested inside the answer list.
        assertEquals(Arrays.asList(Arrays.asList("Speaker", "Wired Headset", "Bluetooth", "Unknown Device")), answer);
    }

    @Test
    public void customTabsOpenUrlsAndKeepCookies() {
        startMainScreen();
        ChromeCustomTabsModule module = (ChromeCustomTabsModule) reactContext().getNativeModule("ChromeCustomTabsModule");
        module.openCustomTab("https://meet.example/join");
        Intent opened = shadowOf(BoloApplication.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://meet.example/join", opened.getDataString());

        // An empty URL starts no activity and is reported to JS as an onCustomTabError event.
        module.openCustomTab("");
        assertTrue(jsEvents.contains("onCustomTabError:Invalid URL"));

        List<Object> answers = new ArrayList<>();
        module.setCookie("https://meet.example", "session=42");
        // Both lookups answer through the success callback: the stored cookie for a known URL, and
        // an error message for an empty one.
        module.getCookie("https://meet.example", args -> answers.add(args[0]));
        module.getCookie("", args -> answers.add(args[0]));
        assertEquals(Arrays.asList("session=42", "URL cannot be null or empty"), answers);
        assertNotNull(module.getName());
    }
}

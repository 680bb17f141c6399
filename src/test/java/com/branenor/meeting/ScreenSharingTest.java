/*
 * Exercises the screen-sharing flow from DashboardActivity, with a connected Wi-Fi network and a
 * fixed secure device id set before the activity is built. A share starts with a tap, then idle()
 * lets the meeting connect, and startCaptureService runs the queued MyService start by hand, as a
 * device would once capture is allowed. Meeting, message, sharing and service state live in static
 * singletons, so tests check both the dashboard views and those singletons. Controls are driven
 * from three places: dashboard buttons, notification RemoteViews and package-scoped broadcasts.
 * Each path must update both the dashboard labels and the notification.
 */
package com.branenor.meeting;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bolo.meetinglib.MeetingHandler;
import com.bolo.meetinglib.model.Participant;
import com.bolo.meetinglib.model.Track;
import com.branenor.meeting.newBilling.GoPremium;
import com.branenor.meeting.react.ReactMessageHandler;
import com.branenor.meeting.screensharing.ScreenSharingInAppFragment;
import com.branenor.meeting.utils.MyService;
import com.branenor.meeting.utils.PreferenceUtils;
import com.branenor.meeting.utils.Utility;
import com.branenor.meeting.screensharing.ScreenSharingHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenSharingTest extends AppTestCase {
    private BoloApplication app;
    private ActivityController<DashboardActivity> controller;
    private View screen;

    /**
     * The network and device id must be in place before setup, because the dashboard reads them
     * during the first load and the share link and server report later carry "dev42".
     */
    @Before
    public void openDashboard() {
        app = BoloApplication.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        screen = controller.get().findViewById(R.id.rootLayout);
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps share and lets the meeting connect and the capture service start, as the device would. */
    private void shareAndCapture() {
        view(R.id.shareScreen).performClick();
        idle();
        startCaptureService();
    }

    /**
     * The started service must be MyService; creating it and running startCommand is what posts
     * the foreground notification and completes the share.
     */
    private void startCaptureService() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        idle();
    }

    /**
     * Notification id 9 is the one MyService uses for its foreground notification, as asserted in
     * the first test.
     */
    private View notificationView(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(9);
        return notification.contentView.apply(app, new FrameLayout(app)).findViewById(id);
    }

    private String notificationText(int id) {
        return ((TextView) notificationView(id)).getText().toString();
    }

    @Test
    public void firstShareRunsWithItsControlsAndEndsFromTheNotification() {
        assertEquals(View.VISIBLE, view(R.id.beforeShare).getVisibility());
        shareAndCapture();
        // Every message logged under that tag must be the same single text, however many times it
        // was logged during the share.
        assertEquals("IronSource is set up before the Dashboard's first load", List.of("No ads to show"),
                ShadowLog.getLogsForTag("irc faile").stream().map(item -> item.msg).distinct().collect(Collectors.toList()));
        assertTrue(ReactMessageHandler.getInstance(null).isInProcess);
        assertTrue(MeetingHandler.getInstance().meetingStarted);
        // The counter of completed shares is 1 after the first share; a stored value of 1 is what
        // makes the next share ask for premium or an ad.
        assertEquals(1, PreferenceUtils.getInstance().getInt("noOfSSDone"));
        assertEquals(View.VISIBLE, view(R.id.onGoingShareLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.progressBarLayout).getVisibility());
        // The handler records a non-zero stream start time once the stream is live, and the audio
        // mode switches to in-communication for the call.
        assertTrue(ScreenSharingHandler.instance.startStreamTime > 0);
        assertTrue(text(R.id.shareLinkInfo).contains("your friend"));
        assertEquals(9, shadowOf(MyService.instance).getLastForegroundNotificationId());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        Track again = new Track();
        again.isLocalTrack = true;
        again.videoType = "SS";
        again.track = new Object();
        MeetingHandler.getInstance().raiseEvent("refershTrack", again); // the same share reported again
        idle();

        notificationView(R.id.pop_home).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue("no broadcast trampoline", shadowOf(app).getBroadcastIntents().stream()
                .noneMatch(sent -> ScreenSharingHandler.BOLO_ACTION_HOME_CALL.equals(sent.getAction())));

        // Pausing adds "SS" to the paused streams and flips both the dashboard label and the
        // notification label to "Play".
        view(R.id.pop_pauseBtn).performClick();
        assertTrue(MeetingHandler.getInstance().pausedStreams.contains("SS"));
        assertEquals("Play", text(R.id.playPauseTxt));
        assertEquals("Play", notificationText(R.id.pausePlayTxt));

        // The mute broadcast reaches the same handler as the button: "audio" is paused and both
        // labels read "Unmute".
        app.sendBroadcast(new Intent(ScreenSharingHandler.BOLO_ACTION_MUTE_CALL).setPackage(app.getPackageName()));
        idle();
        assertTrue(MeetingHandler.getInstance().pausedStreams.contains("audio"));
        assertEquals("Unmute", text(R.id.muteUnmuteTxt));
        assertEquals("Unmute", notificationText(R.id.muteUnmuteTxt));

        // The speaker button toggles whatever mode is current rather than forcing one value.
        boolean speakerOn = Utility.isOnSpeakerMode();
        view(R.id.pop_speakerBtn).performClick();
        assertEquals(!speakerOn, Utility.isOnSpeakerMode());

        // A second share tap while one is running is refused with a toast instead of starting
        // anything.
        view(R.id.shareScreen).performClick();
        assertEquals("Screen sharing is already running.", ShadowToast.getTextOfLatestToast());

        // Participants joining and leaving are announced by the name stored in their userData.
        MeetingHandler.getInstance().raiseEvent("onUserJoined", viewer("Alice"));
        idle();
        assertEquals("Alice is watching your screen.", ShadowToast.getTextOfLatestToast());
        MeetingHandler.getInstance().raiseEvent("onUserLeft", viewer("Alice"));
        idle();
        assertEquals("Alice stopped watching your screen.", ShadowToast.getTextOfLatestToast());

        // The end broadcast tears everything down: process flag off, service and handler instances
        // cleared, all notifications removed, the pre-share layout back and audio mode normal.
        app.sendBroadcast(new Intent(ScreenSharingHandler.BOLO_ACTION_END_CALL).setPackage(app.getPackageName()));
        idle();
        assertFalse(ReactMessageHandler.getInstance(null).isInProcess);
        assertNull(MyService.instance);
        assertNull(ScreenSharingHandler.instance);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(View.VISIBLE, view(R.id.beforeShare).getVisibility());
        assertEquals(View.GONE, view(R.id.onGoingShareLayout).getVisibility());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void endingBeforeAnyShareStillEndsTheMeeting() {
        // Initialising with null starts the meeting without any share, and endCall(null) must
        // still end it.
        ScreenSharingHandler.getInstance().init(null);
        idle();
        assertTrue(MeetingHandler.getInstance().meetingStarted);
        ReactMessageHandler.getInstance(null).endCall(null);
        assertFalse(MeetingHandler.getInstance().meetingStarted);
    }

    private static Participant viewer(String name) {
        Participant participant = new Participant("viewer1");
        participant.userData.put("name", name);
        return participant;
    }

    @Test
    public void laterSharesAskForPremiumOrAnAdAndWithoutAdStillStart() {
        // A stored count of 1 makes the next tap show the premium-or-ad dialog instead of sharing
        // at once.
        PreferenceUtils.getInstance().putPreference("noOfSSDone", 1);
        view(R.id.shareScreen).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The premium button opens GoPremium and dismisses the dialog; it does not start a share.
        dialog.findViewById(R.id.go_premium_dialog_btn).performClick();
        assertEquals(GoPremium.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        view(R.id.shareScreen).performClick();
        idle();
        // Cancelling the dialog with no ad shown still lets the share go ahead, and the counter
        // rises to 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_dialog).performClick();
        idle();
        startCaptureService();
        assertTrue(ReactMessageHandler.getInstance(null).isInProcess);
        assertEquals(2, PreferenceUtils.getInstance().getInt("noOfSSDone"));

        // The stop button alone ends the share, restoring the pre-share layout and removing the
        // service.
        view(R.id.stopShare).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.beforeShare).getVisibility());
        assertNull(MyService.instance);
    }

    @Test
    public void noNetworkIsRefused() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap shows the generic error toast and no meeting is started.
        shadowOf(cm).setActiveNetworkInfo(null);
        view(R.id.shareScreen).performClick();
        assertEquals(app.getString(R.string.something_wron_happen), ShadowToast.getTextOfLatestToast());
        assertFalse(MeetingHandler.getInstance().meetingStarted);
    }

    @Test
    public void shareLinkNamesTheViewerPageThenThePictureInPictureFollowsTheChooser() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        shareAndCapture();
        view(R.id.shareUrl).performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String appId = ScreenSharingHandler.getInstance().getCurrentAppId();
        // The shared text carries the viewer link built from the current app id and the device id
        // set in openDashboard.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("?vm=" + appId + "_dev42"));
        // Opening the chooser turns off entry into picture-in-picture until the chooser's result
        // broadcast arrives.
        assertFalse(controller.get().canEnterPip);

        // Sending the broadcast that the chooser would deliver to the fragment's receiver
        // re-allows picture-in-picture and enters it.
        PendingIntent.getBroadcast(app, 12, new Intent(app, ScreenSharingInAppFragment.MyBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).send();
        idle();
        assertTrue(controller.get().isInPictureInPictureMode());
    }

    @Test
    public void leavingDuringAShareShowsTheCallHeadWhenPictureInPictureCannot() {
        ShadowSettings.setCanDrawOverlays(true);
        shareAndCapture();
        // With overlays allowed but picture-in-picture ruled out, leaving adds exactly one window,
        // the call head, and returning removes it again.
        controller.get().canEnterPip = false;
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();
        controller.userLeaving();
        assertEquals(before + 1, windows.getViews().size());
        assertFalse(controller.get().isInPictureInPictureMode());
        controller.pause().resume();
        assertEquals(before, windows.getViews().size());
    }

    @Test
    public void deniedCaptureOffersTryAgainWhichAsksAgain() throws Exception {
        shareAndCapture();
        // A permission error flagged as for screen sharing turns the share button into "Try
        // Again", and tapping it starts MyService again.
        MeetingHandler.getInstance().raiseEvent("permissionError", new JSONObject().put("isForSS", true));
        idle();
        Button button = (Button) view(R.id.shareScreen);
        assertEquals("Try Again", button.getText().toString());
        button.performClick();
        idle();
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aServerThatNeverConnectsStopsTheShareAndIsReported() throws Exception {
        // With the server unreachable the progress layout stays up; after 15 simulated seconds the
        // server-issue alert is showing.
        MeetingHandler.getInstance().serverReachable = false;
        view(R.id.shareScreen).performClick();
        idle();
        assertEquals(View.VISIBLE, view(R.id.progressBarLayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.server_issue_game_title), ((TextView) alert.findViewById(R.id.titleTxt)).getText().toString());
        // The report is posted to the backend asynchronously, so the test waits for it and reads
        // the latest one.
        await(() -> backend.serverDownReports.size() > 0);
        JSONObject report = backend.serverDownReports.get(backend.serverDownReports.size() - 1);
        // An unpaid user with no login is reported with isPaid "No", the device id from
        // openDashboard, an empty email and the server zone the app uses, and the progress layout
        // is hidden again.
        assertEquals("No", report.getString("isPaid"));
        assertEquals("dev42", report.getString("deviceId"));
        assertEquals(36, report.getInt("appVersion"));
        assertEquals("", report.getString("email"));
        assertEquals(Utility.getServerZone(), report.getString("server_name"));
        assertEquals(View.GONE, view(R.id.progressBarLayout).getVisibility());
    }
}

/*
 * Exercises Utility, DialogHelper, CheckPermission and several views on a Robolectric screen.
 * Shadow services set the device state each helper reads: granted permissions and rationale flags,
 * installed apps and intent filters, telephony country, audio outputs, screen power and keyguard.
 * Listener calls are recorded as strings in heard and compared in order.
 */
package com.branenor.meeting;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branenor.meeting.utils.AppTextView;
import com.branenor.meeting.utils.BikeLone;
import com.branenor.meeting.utils.BoldTextView;
import com.branenor.meeting.utils.CheckPermission;
import com.branenor.meeting.utils.Constants;
import com.branenor.meeting.utils.DialogHelper;
import com.branenor.meeting.utils.DrawView;
import com.branenor.meeting.utils.GameAlertView;
import com.branenor.meeting.utils.PreferenceUtils;
import com.branenor.meeting.utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends AppTestCase {
    /**
     * Starts empty in every test, since JUnit creates a new instance for each test method.
     */
    private final List<String> heard = new ArrayList<>();

    private Activity screen() {
        return Robolectric.buildActivity(BikeLone.class).setup().get();
    }

    @Test
    public void permissionCheckTellsFirstAndLaterDenialsApart() {
        Activity activity = screen();
        // Records each answer as "denied/permanent", so the whole sequence can be compared at
        // once.
        CheckPermission.Listener listener = (denied, permanent) -> heard.add(denied + "/" + permanent);
        CheckPermission.check(activity, Manifest.permission.RECORD_AUDIO, listener);
        // Asking again with no rationale flagged is reported as a permanent denial, which gives
        // the second entry "true/true".
        CheckPermission.check(activity, Manifest.permission.RECORD_AUDIO, listener);
        // Once the rationale flag is raised, the denial is no longer permanent; after the grant,
        // the answer is "false/false".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        CheckPermission.check(activity, Manifest.permission.RECORD_AUDIO, listener);
        shadowOf(activity).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CheckPermission.check(activity, Manifest.permission.RECORD_AUDIO, listener);
        assertEquals(List.of("true/false", "true/true", "true/false", "false/false"), heard);
    }

    @Test
    public void permissionDialogsShowTheirTextAndActOnTheirButton() {
        Activity activity = screen();
        DialogHelper.showOverlayDialogInfo(activity, v -> heard.add("allow"));
        AlertDialog overlay = (AlertDialog) ShadowDialog.getLatestDialog();
        // While the first overlay dialog is showing, a second call opens no new dialog and its
        // listener is never heard.
        DialogHelper.showOverlayDialogInfo(activity, v -> heard.add("second"));
        assertSame("one at a time", overlay, ShadowDialog.getLatestDialog());
        // Tapping allow calls the first listener and dismisses the dialog.
        overlay.findViewById(R.id.allow).performClick();
        assertEquals(List.of("allow"), heard);
        assertFalse(overlay.isShowing());

        // With these arguments, the button reads the go-to-settings string.
        AlertDialog required = DialogHelper.showPermissionRequiredDialog(activity, "Microphone", "Needed for calls", true, v -> heard.add("listener"));
        assertEquals("Microphone", ((TextView) required.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Needed for calls", ((TextView) required.findViewById(R.id.tv_desc)).getText().toString());
        Button button = required.findViewById(R.id.btn_allow);
        assertEquals(activity.getString(R.string.go_to_setting), button.getText().toString());
        // The tap opens this app's details page in system settings for a result with
        // REQ_OPEN_APP_SETTING. The listener passed in is not called, since heard still holds only
        // "allow".
        button.performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        assertEquals(Constants.REQ_OPEN_APP_SETTING, settings.requestCode);
        assertEquals(List.of("allow"), heard);
    }

    @Test
    public void gameAlertShowsOnlyWhatWasSetAndItsButtonsClose() {
        // Only a title and a positive-button text are set, so the message text and the cancel
        // button stay hidden.
        GameAlertView alert = new GameAlertView(screen()).setTitleText("Server issue")
                .setPostiveButtonText("OK")
                .setOnButtonTapEvent(new GameAlertView.OnButtonTapEvent() {
                    @Override public void onCancelButtonTapped(Button button) { heard.add("cancel"); }
                    @Override public void onPositiveButtonTapped(Button button) { heard.add("ok"); }
                });
        AlertDialog dialog = alert.create();
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.titleTxt).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.gradientTxtMsg).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.noBtn).getVisibility());
        // The yes button reports the positive tap and also dismisses the dialog.
        dialog.findViewById(R.id.yesButton).performClick();
        assertEquals(List.of("ok"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void widgetsTakeTheirFontsAndTheBorderIsDrawnInBlue() {
        Activity activity = screen();
        // Three ways of getting a font are checked: the typeFace attribute "ui_bold", no attribute
        // at all, and BoldTextView. Each must end with a typeface that is not the default.
        AppTextView bold = new AppTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.typeFace, "ui_bold").build());
        AppTextView plain = new AppTextView(activity, Robolectric.buildAttributeSet().build());
        for (Typeface typeface : new Typeface[]{bold.getTypeface(), plain.getTypeface(), new BoldTextView(activity).getTypeface()}) {
            assertNotNull(typeface);
            assertNotEquals(Typeface.DEFAULT, typeface);
        }

        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A 30 by 30 view draws onto a 40 by 40 bitmap. The pixel at (2, 15) on the left edge is
        // blue, while the centre (15, 15) stays 0, fully transparent, so only a border is drawn.
        new DrawView(activity, 30, 30).draw(new Canvas(bitmap));
        assertEquals(Color.parseColor("#3266D8"), bitmap.getPixel(2, 15));
        assertEquals(0, bitmap.getPixel(15, 15));
    }

    @Test
    public void linksOpenTheirPagesWithFallbacksWhereTheAppIsMissing() {
        BikeLone activity = Robolectric.buildActivity(BikeLone.class).setup().get();
        Context app = BoloApplication.getApplication();
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        // Registering a browser for http and https lets plain web links resolve.
        // checkActivities(true) then makes an unresolvable start fail instead of being recorded.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(activity.getApplication()).checkActivities(true);

        activity.findViewById(R.id.downloadBtn).performClick();
        assertEquals("https://loan.example/bike", shadowOf(activity).getNextStartedActivity().getDataString());
        Utility.openPlayStore(activity);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        Utility.followUs(activity);
        assertEquals("http://instagram.com/acmecalls", shadowOf(activity).getNextStartedActivity().getDataString());
        Utility.chatWithUs(activity);
        assertEquals("https://m.me/AcmeCalls", shadowOf(activity).getNextStartedActivity().getDataString());
        Utility.whatsAppContactUsOnConnectionIssue(activity);
        // Without WhatsApp installed, the connection-issue contact falls back to the same m.me
        // link as chatWithUs.
        assertEquals("https://m.me/AcmeCalls", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        // With a package named com.whatsapp installed, the same call opens a wa.me link instead.
        Utility.whatsAppContactUsOnConnectionIssue(activity);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://wa.me/"));

        Utility.contactUs(activity);
        // With no app handling mailto, contactUs starts nothing and does not throw, even though
        // unresolvable starts are checked.
        assertNull("no mail app", shadowOf(activity).getNextStartedActivity());
        ComponentName mail = new ComponentName("org.mail", "org.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        Utility.contactUs(activity);
        Intent mailIntent = shadowOf(activity).getNextStartedActivity();
        // Once a mail app handles mailto, the compose intent carries the support address as its
        // first recipient.
        assertEquals("support@mail.example", mailIntent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Checks are turned off before sharing, so the chooser start is recorded regardless of
        // what resolves it.
        shadowOf(activity.getApplication()).checkActivities(false);
        Utility.shareApp(activity, "Share", "https://web.screenshare.example/?vm=x", null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The shared text sits in the EXTRA_TEXT of the intent wrapped by the chooser.
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message.contains("https://links.example/app-invite"));
        assertTrue(message.contains("https://web.screenshare.example/?vm=x"));
        // The text holds both the invite link and the given URL, with no leftover "app_link" text.
        assertFalse(message.contains("app_link"));
    }

    @Test
    public void serverZoneFollowsTheCountry() throws Exception {
        TelephonyManager telephony = (TelephonyManager) BoloApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Country codes match regardless of case, since lower-case "in" is expected to give
        // Bangalore.
        String[][] cases = {{"in", Constants.BangaloreZone}, {"US", Constants.NewYorkZone}, {"DE", Constants.FrankfurtZone}};
        for (String[] countryAndZone : cases) {
            // Utility's static serverZone is cleared before each case, so the zone is worked out
            // again rather than reused.
            forgetServerZone();
            shadowOf(telephony).setNetworkCountryIso(countryAndZone[0]);
            // The country code serves as the failure message, so a failing case names itself.
            assertEquals(countryAndZone[0], countryAndZone[1], Utility.getServerZone());
        }
        forgetServerZone();
        // With no network or SIM country and an "en" locale, the zone falls back to Bangalore.
        shadowOf(telephony).setNetworkCountryIso("");
        shadowOf(telephony).setSimCountryIso("");
        org.robolectric.RuntimeEnvironment.setQualifiers("en");
        assertEquals(Constants.BangaloreZone, Utility.getServerZone());
    }

    /**
     * Does the same reset that clearStatics does after each test, but is needed here between cases
     * within one test.
     */
    private static void forgetServerZone() throws Exception {
        java.lang.reflect.Field zone = Utility.class.getDeclaredField("serverZone");
        zone.setAccessible(true);
        zone.set(null, null);
    }

    @Test
    public void deviceStateRules() {
        // Under this test's setup, the value "35,37" gives false and "36" gives true. With "all",
        // setting the isScreenAvilable flag to false still gives false.
        PreferenceUtils.getInstance().putPreference("screenAvilableTo", "35,37");
        assertFalse(Utility.isScreenAvilable());
        PreferenceUtils.getInstance().putPreference("screenAvilableTo", "36");
        assertTrue(Utility.isScreenAvilable());
        PreferenceUtils.getInstance().putPreference("screenAvilableTo", "all");
        PreferenceUtils.getInstance().putPreference("isScreenAvilable", false);
        assertFalse(Utility.isScreenAvilable());

        // The count starts at 0 in this test, so two calls read back as exactly 2.
        Utility.countAppOpen();
        Utility.countAppOpen();
        assertEquals(2, Utility.getAppOpenCount());

        Context app = BoloApplication.getApplication();
        // No output device is reported by default; adding a wired headset output flips the answer.
        assertFalse(Utility.isHeadphonesPlugged());
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        assertTrue(Utility.isHeadphonesPlugged());

        assertFalse(Utility.isPhoneLocked(app));
        // A screen that is turned off counts as locked, and so does a locked keyguard with the
        // screen on.
        shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        assertTrue(Utility.isPhoneLocked(app));
        shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceLocked(true);
        assertTrue(Utility.isPhoneLocked(app));
    }
}

/*
 * Collects static helpers the app calls from many screens: analytics logging on a background
 * thread, country-based server zone selection cached in a static field, device and audio state
 * checks, font loading, share and external-link intents, a feedback dialog, and install-time
 * tracking. Many helpers read and write shared preferences through PreferenceUtils, and the
 * install time in seconds that checkAndUpdateInstallTime stores is the same value
 * isTrailPeriodsOver later reads. Many helpers reach system services through the application
 * instance from BoloApplication rather than their Context argument, so that instance must exist
 * before they run.
 */
package com.branenor.meeting.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.branenor.meeting.BoloApplication;
import com.branenor.meeting.R;
import com.branenor.meeting.TrailPeriodActivity;
import com.branenor.meeting.newBilling.NewBillingSingleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    /**
     * Holds the result of getServerZone; stays null until the first call and is then reused for
     * the life of the process, so a later change of country is not picked up.
     */
    private static String serverZone;

    public Utility() {

    }

    /**
     * Turns spaces and hyphens into underscores on the calling thread, then does the rest on a new
     * thread. For example "Call - Ended" becomes "Call___Ended". An empty event makes substring(0,
     * 1) throw inside the worker thread, not in the caller.
     */
    public static void logEventNew(String from, String event) {
        String eventNoSpace = event.replace(" ", "_");
        final String finalEvent = eventNoSpace.replace("-", "_");
        new Thread(new Runnable() {
            public void run() {
                String event = finalEvent;
                // Names longer than 39 characters are cut to their first 38; a name of exactly 39
                // is kept whole, so the result never exceeds 39 characters.
                if (event.length() > 39) {
                    event = finalEvent.substring(0, 38);
                }

                Bundle params = new Bundle();

                String first_letter = event.substring(0, 1);
                String remaining_letters = event.substring(1);
                // Upper-cases the first character and lower-cases the rest, so "call___ENDED"
                // becomes "Call___ended"; this one string is both the event name and its "event"
                // parameter.
                String capitalized_letter = first_letter.toUpperCase() + remaining_letters.toLowerCase();

                params.putString("event", capitalized_letter);
                BoloApplication.getApplication().getGlobalTracker().logEvent(capitalized_letter, params);

                // Failures of this second tracker are swallowed, so they cannot end the thread
                // after the first tracker has already logged the event.
                try {
                    BoloApplication.getApplication().getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory(from).setAction(capitalized_letter).build());
                } catch (Exception exception) {

                }
            }
        }).start();

    }

    public static boolean isOverlayPermissionEnabled(Context context)
    {
        boolean overlayPermissionEnabled = false;
        // Below API 23 no check is made and false is returned.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            overlayPermissionEnabled = Settings.canDrawOverlays(context);

        }
        return overlayPermissionEnabled;
    }

    /**
     * Tries sources in order: network country, then SIM country, then on API 24 and later the
     * first configured locale's country. Returns null when nothing non-empty is found or any
     * lookup throws, for example when the telephony service lookup yields null.
     */
    public static String getCurrentCountryCode() {
        String countryCode = null;
        try {
            final TelephonyManager tm = (TelephonyManager) BoloApplication.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            final String networkCountry = tm.getNetworkCountryIso();
            if (networkCountry != null && !networkCountry.isEmpty()) {
                countryCode = networkCountry;
            } else
            {
                final String simCountry = tm.getSimCountryIso();
                // The locale is consulted only when the SIM value is empty and the device is on
                // API 24 or later; otherwise the SIM value is taken as is, so on older devices an
                // empty SIM value reaches the null return below.
                if ((simCountry == null || simCountry.isEmpty()) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    if (BoloApplication.getApplication().getResources().getConfiguration().getLocales() != null
                            && !BoloApplication.getApplication().getResources().getConfiguration().getLocales().isEmpty()) {
                        countryCode = BoloApplication.getApplication().getResources().getConfiguration().getLocales().get(0).getCountry();
                    }
                } else {
                    countryCode = simCountry;
                }
            }
            // Empty strings from any source become null, so callers need only one check.
            if (countryCode == null || countryCode.isEmpty()) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        return countryCode;
    }

    /**
     * Resolves once and caches. An unknown country is reported to Crashlytics and falls back to
     * the Bangalore zone; a known code is matched case-insensitively against the Bangalore list
     * first, then the New York list, and anything else gets Frankfurt. A code present in both
     * lists therefore maps to Bangalore.
     */
    public static String getServerZone() {
        if (serverZone == null || serverZone.isEmpty()) {
            String countryCode = getCurrentCountryCode();
            if (countryCode == null || countryCode.isEmpty()) {
                // The throwable is built only to give Crashlytics a non-fatal report; it is never
                // thrown.
                Throwable throwable = new Throwable("Country Code not found");
                FirebaseCrashlytics.getInstance().recordException(throwable);
                serverZone = Constants.BangaloreZone;
            } else {
                boolean flag = false;
                for (String bangalore : Constants.bangaloreZone) {
                    if (countryCode.equalsIgnoreCase(bangalore)) {
                        serverZone = Constants.BangaloreZone;
                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    for (String newyork : Constants.newYorkZone) {
                        if (countryCode.equalsIgnoreCase(newyork)) {
                            serverZone = Constants.NewYorkZone;
                            flag = true;
                            break;
                        }
                    }
                }

                if(!flag){
                    serverZone = Constants.FrankfurtZone;
                }
            }
        }

        return serverZone;
    }

    /**
     * Returns 0 when the package lookup fails; the int versionCode field is read directly.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Combines a stored boolean flag with a stored version list. When the list is "all", which is
     * also its default, the flag is returned unchanged. Otherwise, for version codes above 10, the
     * flag is inverted unless the list text contains the current code as a substring: flag true,
     * list "35,36", code 36 gives true, code 37 gives false. Codes of 10 or less get the flag
     * unchanged.
     */
    public static boolean isScreenAvilable() {
        boolean serverValue = PreferenceUtils.getInstance().getBoolean("isScreenAvilable", true);
        String screenAvilable = PreferenceUtils.getInstance().getString("screenAvilableTo", "all");
        if (screenAvilable.equalsIgnoreCase("all")) {
            return serverValue;
        } else {
            int version = getVersionCode(BoloApplication.getApplication());
            if (version > 10) {
                if (!screenAvilable.contains("" + version)) {
                    serverValue = !serverValue;
                }
            } else {
                return serverValue;
            }
            return serverValue;
        }
    }

    /**
     * Sets a linear gradient shader on the text paint from (0, 0) to (measured text width, text
     * size), so the colours span the text as it is at call time; CLAMP repeats the end colours
     * beyond that span. Changing the text later does not recalculate the shader.
     */
    public static void makeTextGradient(TextView textView) {
        float width = textView.getPaint().measureText(textView.getText().toString());
        float textSize = textView.getTextSize();

        int startColor = Color.parseColor("#FF1070");
        int endColor = Color.parseColor("#FD4D1F");

        Shader textShader = new LinearGradient(0, 0, width, textSize,
                new int[]{
                        startColor, endColor
                },
                null, Shader.TileMode.CLAMP);

        textView.getPaint().setShader(textShader);
    }

    /**
     * Returns the stored message, or the bundled server-issue string resource when none is stored.
     */
    public static String screenNotPresentMsg(){
        return PreferenceUtils.getInstance().getString("screenNotPresentMsg",BoloApplication.getApplication().getString(R.string.server_issue_game_msg));
    }

    /**
     * Only wired headphones and wired headsets count, so Bluetooth or USB outputs return false, as
     * does every device below API 23, where getDevices is not called.
     */
    public static boolean isHeadphonesPlugged() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) BoloApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo deviceInfo : audioDevices) {
                if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setSpeakerphoneOn(Context context, boolean onOff) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(onOff);
    }

    /**
     * Uses the application instance, not the context argument. On API 22 and later a locked
     * keyguard decides; otherwise a non-interactive screen counts as locked. Any exception yields
     * true, so the method leans towards reporting locked.
     */
    public static boolean isPhoneLocked(Context context) {
        Context context1 = BoloApplication.getApplication();
        boolean isLocked = true;
        try {
            KeyguardManager myKM = (KeyguardManager) context1.getSystemService(Context.KEYGUARD_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && myKM.isDeviceLocked()) {
                isLocked = true;
            } else {
                PowerManager powerManager = (PowerManager) context1.getSystemService(Context.POWER_SERVICE);
                isLocked = !powerManager.isInteractive();
            }
        } catch (Exception exception) {
            isLocked = true;
        }

        return isLocked;
    }

    public static boolean isOnSpeakerMode() {
        AudioManager audioManager = (AudioManager) BoloApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * A null context falls back to the application; each call loads a new Typeface from the asset
     * file.
     */
    public static Typeface getNormalAppFont(Context context)
    {
        if (context == null) {
            context = BoloApplication.getApplication();
        }
        return Typeface.createFromAsset(context.getAssets(), "fonts/ui_normal.otf");
    }

    public static Typeface getBoldAppFont(Context context)
    {
        if (context == null) {
            context = BoloApplication.getApplication();
        }
        return Typeface.createFromAsset(context.getAssets(), "fonts/ui_bold.otf");
    }

    /**
     * Unlike the two methods above, this one does not substitute the application for a null
     * context.
     */
    public static Typeface getMediumAppFont(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/ui_medium.otf");
    }

    /**
     * True only when network info exists, it reports connected, and Connectivity judges its type
     * and subtype fast.
     */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = Connectivity.getNetworkInfo(context);
        return (info != null && info.isConnected() && Connectivity.isConnectionFast(info.getType(), info.getSubtype()));
    }

    /**
     * Builds the share text from a string resource by replacing the placeholder "app_link" with
     * the fixed invite link and "screen_url" with shareUrl. With a PendingIntent on API 22 and
     * later, the chooser reports the chosen target through that PendingIntent's IntentSender;
     * otherwise a plain chooser is shown.
     */
    public static void shareApp(Activity activity, String chooserTitle, String shareUrl, PendingIntent pendingIntent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String message = activity.getResources().getString(R.string.share_msg_for_app);
        message = message.replace("app_link", "  https://links.example/app-invite");
        message = message.replace("screen_url", shareUrl);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        if (pendingIntent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent newIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                newIntent = Intent.createChooser(intent, chooserTitle, pendingIntent.getIntentSender());
            }
            activity.startActivity(newIntent);
        } else {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        }
    }


    /**
     * Same flow as shareApp, but the text starts from the screen-share message resource.
     */
    public static void  shareAppForScreenShareUrl(Activity activity, String chooserTitle, String shareUrl, PendingIntent pendingIntent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String message = activity.getResources().getString(R.string.share_msg_for_screen_share);
        message = message.replace("app_link", "  https://links.example/app-invite");
        message = message.replace("screen_url", shareUrl);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setType("text/plain");
        if (pendingIntent != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent newIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                newIntent = Intent.createChooser(intent, chooserTitle, pendingIntent.getIntentSender());
            }
            activity.startActivity(newIntent);
        } else {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        }
    }


    public static void showToast(String msg)
    {
        // Uses the application context, so it can be called without an Activity at hand.
        Toast.makeText(BoloApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * No handler check is made, so a URL that no app can open makes startActivity throw
     * ActivityNotFoundException to the caller.
     */
    public static void openBrowser(Activity activity, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    public static void goToSetting(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // The result comes back to this activity's onActivityResult with
        // Constants.REQ_OPEN_APP_SETTING as request code.
        activity.startActivityForResult(intent, Constants.REQ_OPEN_APP_SETTING);
    }

    public static void openPlayStore(Context context)
    {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        // Tries the store app's market: scheme first; if no app handles it, the web store page for
        // the same package is opened instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Receives the JSON object that openFeedBackForm builds when the user submits.
     */
    public interface FeedbackListener{
        void onFeebackSubmit(JSONObject jsonObject);
    }

    /**
     * Inflates the feedback layout into an AlertDialog and reacts only to the submit button. On
     * submit, name, email and comment must all be non-empty; otherwise a toast is shown and the
     * dialog stays open. On success the listener gets a JSON object with name, email, comment,
     * device and os, and the dialog is dismissed.
     */
    public static void openFeedBackForm(Context context, FeedbackListener feedbackListener){
        LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.feedback_form, null, false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(layout);
        final AlertDialog dialog = alertDialogBuilder.create();
        final Button submit = layout.findViewById(R.id.submit);

        final String[] rating = {"NA"};

        final EditText name = layout.findViewById(R.id.name);
        final EditText email = layout.findViewById(R.id.email);
        final EditText comment = layout.findViewById(R.id.comment);

        final List<String> ideas = new ArrayList<>();
        ideas.add("Games");
        ideas.add("Watching funny, interesting videos");
        ideas.add("E-Commerce Discounts");
        ideas.add("Finance/Insurance related information");
        ideas.add("Others (If any)");


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameValue = name.getText().toString();
                String emailValue = email.getText().toString();
                String commentValue = comment.getText().toString();



                if(nameValue.isEmpty() || emailValue.isEmpty() || commentValue.isEmpty()){
                    Toast.makeText(context,"Please fill all the field",Toast.LENGTH_SHORT).show();
                }else{
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name",nameValue);
                        jsonObject.put("email",emailValue);
                        jsonObject.put("comment",commentValue);
                        jsonObject.put("device",Utility.getDeviceName());
                        jsonObject.put("os",Utility.getOSVersion());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    feedbackListener.onFeebackSubmit(jsonObject);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Joins manufacturer and model with one space, for example "Maker Model1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer + " " + model;
    }

    public static String getOSVersion(){
        return  Build.VERSION.RELEASE;
    }

    public static int getAppOpenCount(){
        // Reads the same key that countAppOpen increments.
        return PreferenceUtils.getInstance().getInt("APP_OPEN_COUNT");
    }

    /**
     * Reads the stored count, adds one and writes it back under the same key.
     */
    public static void countAppOpen(){
        int previousTimes = PreferenceUtils.getInstance().getInt("APP_OPEN_COUNT");
        previousTimes = previousTimes+1;

        PreferenceUtils.getInstance().putPreference("APP_OPEN_COUNT",previousTimes);
    }

    /**
     * Ignores its context argument; uri is treated as a package name, and any exception from the
     * lookup, not only a missing package, yields false.
     */
    public static boolean checkAppIsInstalledOrNot(Context context, String uri) {
        PackageManager pm = BoloApplication.getApplication().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, 0);
            app_installed = true;
        } catch (Exception e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Pinning the Instagram package opens the profile in that app; if no activity in it handles
     * the link, the web profile is opened without a package.
     */
    public static void followUs(Context context){
        Uri uri = Uri.parse("http://instagram.com/_u/acmecalls");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage("com.instagram.android");

        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/acmecalls")));
        }
    }

    public static void chatWithUs(Context context){
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://m.me/AcmeCalls")));
    }

    /**
     * Builds a chat link whose prefilled text carries the device name and OS version, with %0A as
     * encoded line breaks. If either WhatsApp package is installed that link is opened; otherwise
     * the same chat link as chatWithUs is opened. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start it.
     */
    public static void whatsAppContactUsOnConnectionIssue(Context context) {
        String templet = "https://wa.me/910000000000?text=Device : "+getDeviceName()+"%0AOS : "+getOSVersion()+"%0A(The above details are required to resolve your issue faster)%0A"+"Please message the issue you are facing in Acme Calls, Our Support team will reach out to you shortly.";
        if (checkAppIsInstalledOrNot(BoloApplication.getApplication(), "com.whatsapp")
                || checkAppIsInstalledOrNot(BoloApplication.getApplication(), "com.whatsapp.w4b")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(templet));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://m.me/AcmeCalls")).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Keeps the topic subscription in step with the purchase state: users without the ads purchase
     * are subscribed, purchasers are unsubscribed.
     */
    public static void subscribeToPaymentNotification(){
        boolean isAdsPurchased = NewBillingSingleton.getInstance(BoloApplication.getApplication()).isAdsPurchased();
        if(!isAdsPurchased){
            FirebaseMessaging.getInstance().subscribeToTopic("purchase_notification");
        }else{
            unSubscribeToPaymentNotification();
        }
    }

    public static void unSubscribeToPaymentNotification(){
        FirebaseMessaging.getInstance().unsubscribeFromTopic("purchase_notification");
    }

    public static void openToknPage(Activity activity){
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://tokn.example/")));
    }

    public static void openForDeveloperPage(Activity activity){
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://developers.example/?utm_source=app&utm_medium=app&utm_campaign=app")));
    }

    public static void contactUs(Activity activity){
        // ACTION_SENDTO with a bare mailto: data URI limits matching apps to email clients.
        Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Acme Calls Issue");
        // Nothing happens when no email app resolves the intent, so startActivity cannot fail here
        // for lack of a handler.
        if (intent.resolveActivity(BoloApplication.getApplication().getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Returns null when reading the secure setting throws.
     */
    public static String deviceId(){
        String deviceId = null;
        try {
            deviceId = Settings.Secure.getString(BoloApplication.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }catch (Exception e){

        }
        return deviceId;
    }

    /**
     * Returns a fixed number instead of asking the package manager as getVersionCode(Context)
     * does.
     */
    public static int getVersionCode() {
        return 36;
    }

    /**
     * Does its work only while no install time is stored (0). It saves the current time first, so
     * later calls skip even if the network call fails, then posts install_time and device_id to
     * the server. Without a device id the local time stays and nothing is sent.
     */
    public static void checkAndUpdateInstallTime(){
        long installTime = PreferenceUtils.getInstance().getLong("INSTALL_TIME_KEY");
        if(installTime == 0L) {
            long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
            // Stored in seconds; isTrailPeriodsOver multiplies by 1000 before comparing with the
            // clock.
            long currentTime = currentTimeStamp/1000L;
            PreferenceUtils.getInstance().putPreference("INSTALL_TIME_KEY", currentTime);
            String deviceId = deviceId();
            if(deviceId == null || deviceId.isEmpty() ){
                return;
            }

            String url = "https://api.example/api/MeetingUsersUage.php";
            JSONObject jsonObject = new JSONObject();
            // A new Volley queue is created for this single request.
            RequestQueue requestQueue = Volley.newRequestQueue(BoloApplication.getApplication());

            try{
                jsonObject.put("install_time", currentTime);
                jsonObject.put("device_id", deviceId);
            }catch (Exception e ){

            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // the server may report an earlier install time for this device
                    if(response != null){
                        try{
                            // A missing or non-numeric install_time throws and is ignored, leaving
                            // the local value.
                            long updateInstallTime = response.getLong("install_time");
                            // Values of 100 or less are ignored as well, so such a reply cannot
                            // overwrite the stored time.
                            if(updateInstallTime > 100L){
                                PreferenceUtils.getInstance().putPreference("INSTALL_TIME_KEY", updateInstallTime);
                            }
                        }catch (Exception e){

                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }
            };
            // Response caching is turned off for this request.
            jsonObjectRequest.setShouldCache(false);
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Returns false when no install time is stored. Otherwise the stored seconds are turned back
     * into milliseconds, the elapsed time is truncated to whole days, and more than 2 days means
     * over: 2 days 23 hours gives 2 and false, 3 days gives true.
     */
    public static boolean isTrailPeriodsOver(){
        boolean trailPeriodsOver = false;
        long installTimeSec = PreferenceUtils.getInstance().getLong("INSTALL_TIME_KEY");
        if(installTimeSec == 0L){
           return trailPeriodsOver;
        }

        long currrentTimeStamp = Calendar.getInstance().getTimeInMillis();
        long currentTimeSec = installTimeSec * 1000L;
        long diff = currrentTimeStamp - currentTimeSec;


        long days = TimeUnit.MILLISECONDS.toDays(diff);
        if(days > 2){
            trailPeriodsOver = true;
        }
        return trailPeriodsOver;
    }

    /**
     * Unless forced, reads the TrailActivityOpened flag and starts TrailPeriodActivity only when
     * it is false; this method does not set the flag. It returns the flag as read, so true means
     * nothing was started; with forceOpen it returns false and the activity always starts.
     */
    public static boolean openTrailPeriodActivity(boolean forceOpen){
        boolean trailActivityOpeneed = false;
        if(forceOpen == false){
            trailActivityOpeneed = PreferenceUtils.getInstance().getBoolean("TrailActivityOpened");
        }
        if(trailActivityOpeneed == false) {
            Intent intent = new Intent(BoloApplication.getApplication(), TrailPeriodActivity.class);
            // Required because the activity is started from the application context rather than an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BoloApplication.getApplication().startActivity(intent);
        }

        return trailActivityOpeneed;
    }

    /**
     * True only when the recorded installer package is one of the two listed names; an install
     * with no recorded installer gives null and therefore false.
     */
    public static boolean verifyInstallerId(Context context)
    {
        ArrayList<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null && validInstallers.contains(installer);
    }

    public static boolean canShowAdmobAds(Context context)
    {
        // Both the installer check and a readable device id are needed before ads may be shown.
        if(verifyInstallerId(context)  && Utility.deviceId() != null)
        {
            return true;
        }
        return false;
    }

}

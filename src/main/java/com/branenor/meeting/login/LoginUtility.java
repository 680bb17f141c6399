/*
 * Keeps the signed-in identity in PreferenceUtils and talks to Google Sign-In and the payment
 * backend. loginWithGoogle opens the sign-in screen unless an email is already stored. The
 * activity's result then goes to handleGoogleLogin, which stores the email and reports to
 * LoginFeedback. The payment methods post small JSON bodies through PaymentService and pass the
 * parsed reply to PytServiceResponse.
 */
package com.branenor.meeting.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.branenor.meeting.BoloApplication;
import com.branenor.meeting.utils.BaseParser;
import com.branenor.meeting.utils.BaseService;
import com.branenor.meeting.utils.PreferenceUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user (a Google account's email, or a phone number) and the payment calls to the
 * app's backend for Paytm and Razorpay orders.
 */
public class LoginUtility {
    /**
     * Request code for startActivityForResult; the activity's onActivityResult has to match it to
     * route the data to handleGoogleLogin.
     */
    public static final int GOOGLE_SIGN_IN_REQUEST = 121;
    private static final String EMAIL_KEY = "LOGIN_EMAIL";
    private static final String PHONE_KEY = "LOGIN_PHONE";
    private static final String PAYTM_PACKAGE = "net.one97.paytm";
    private static final String CHECKSUM_URL = "https://www.meetapp.example/api/PaytmChecksum.php";
    private static final String PAYTM_STATUS_URL = "https://www.meetapp.example/api/PaytmOrderStatus.php";
    private static final String RAZOR_STATUS_URL = "https://www.meetapp.example/api/RazorOrderStatus.php";

    /**
     * Built lazily by initGoogleSignIn and reused for every later sign-in.
     */
    private static GoogleSignInClient googleSignInClient;

    public interface PytServiceResponse {
        void onPytmCheckSum(boolean isSuccess, JSONObject responseJsonObject);
    }

    public interface LoginFeedback {
        void loginSuccesfullyDone();

        void userCancelledVerificationViaTrueCaller();

        void loginFailed();

        void trueCallerLoginFailed();

        void moveToOTPLogin();
    }

    /** Keeps the account a previous start signed in with. */
    public static void init() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(BoloApplication.getApplication());
        // Only fills an empty slot, so an email already stored is never overwritten by the cached
        // account.
        if (account != null && getEmail() == null) {
            PreferenceUtils.getInstance().putPreference(EMAIL_KEY, account.getEmail());
        }
    }

    public static void initGoogleSignIn(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(activity, options);
    }

    /** True when already signed in; otherwise opens the sign-in screen and answers false. */
    public static boolean loginWithGoogle(Activity activity) {
        String email = getEmail();
        // An empty stored email counts as not signed in, the same as null.
        if (email != null && !email.isEmpty()) {
            return true;
        }
        if (googleSignInClient == null) {
            initGoogleSignIn(activity);
        }
        // The answer arrives asynchronously in the activity's onActivityResult, so false here
        // means sign-in has started, not that it failed.
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), GOOGLE_SIGN_IN_REQUEST);
        return false;
    }

    public static void handleGoogleLogin(Intent data, LoginFeedback loginFeedback) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // A failed task or an account without an email both end in loginFailed; nothing is stored
        // in either case.
        if (task.isSuccessful() && task.getResult().getEmail() != null) {
            PreferenceUtils.getInstance().putPreference(EMAIL_KEY, task.getResult().getEmail());
            loginFeedback.loginSuccesfullyDone();
        } else {
            loginFeedback.loginFailed();
        }
    }

    public static String getEmail() {
        return PreferenceUtils.getInstance().getString(EMAIL_KEY, null);
    }

    public static String getPhoneNumber() {
        return PreferenceUtils.getInstance().getString(PHONE_KEY, null);
    }

    /**
     * Returns the same stored phone number as getPhoneNumber.
     */
    public static String getLogedInNumbr() {
        return getPhoneNumber();
    }

    /** The installed Paytm app's version name, or null when it is not installed. */
    public static String getPaytmVersion(Context context) {
        try {
            // Flag 0 asks for the bare package info; a missing package throws
            // NameNotFoundException, which becomes null.
            return context.getPackageManager().getPackageInfo(PAYTM_PACKAGE, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    public static int versionCompare(String first, String second) {
        // The dot is escaped because split takes a regex, where a bare dot would match every
        // character.
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        // Example: "8.10" against "8.9" compares 8 with 8, then 10 with 9, and returns 1. "8.5"
        // against "8.5.0" pads the shorter one with 0 and returns 0. A part that is not a number,
        // such as "5-beta", makes Integer.parseInt throw NumberFormatException.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int partA = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int partB = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (partA != partB) {
                // Gives -1, 0 or 1 from the first part that differs, not the numeric difference.
                return Integer.compare(partA, partB);
            }
        }
        return 0;
    }

    /**
     * Sends order, user email, product and price to the checksum endpoint; the result comes back
     * asynchronously through response.
     */
    public static void getPytCheckSum(String orderId, String email, String sku, String price, PytServiceResponse response) {
        JSONObject body = new JSONObject();
        try {
            body.put("order_id", orderId);
            body.put("email", email);
            body.put("sku", sku);
            body.put("price", price);
        } catch (JSONException ignored) {
        }
        new PaymentService().post(CHECKSUM_URL, body, response);
    }

    public static void updatePaytmResponse(String orderId, PytServiceResponse response) {
        // The status calls for Paytm and Razorpay send the same body, holding only order_id, and
        // differ only in the endpoint.
        new PaymentService().post(PAYTM_STATUS_URL, orderBody(orderId), response);
    }

    public static void updateRazorResponse(String orderId, PytServiceResponse response) {
        new PaymentService().post(RAZOR_STATUS_URL, orderBody(orderId), response);
    }

    private static JSONObject orderBody(String orderId) {
        JSONObject body = new JSONObject();
        try {
            body.put("order_id", orderId);
        } catch (JSONException ignored) {
        }
        return body;
    }

    /** A payment call answers success with the server's JSON, or failure on a network error. */
    private static class PaymentService extends BaseService {
        void post(String url, JSONObject body, PytServiceResponse response) {
            jsonObjReq(BoloApplication.getApplication(), url, body, new BaseParser(), (model, json) -> {
                JSONObject responseJson = null;
                try {
                    // A null reply or one that does not parse as a JSON object leaves responseJson
                    // null.
                    responseJson = json == null ? null : new JSONObject(json);
                } catch (JSONException ignored) {
                }
                // isSuccess says only whether the reply parsed as JSON; any status field inside it
                // is left to the caller to read.
                response.onPytmCheckSum(responseJson != null, responseJson);
            });
        }
    }
}

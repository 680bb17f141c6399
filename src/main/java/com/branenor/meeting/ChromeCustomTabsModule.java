/*
 * Lets JavaScript open a URL in a Custom Tab and read or write the shared WebView cookie store.
 * openCustomTab rejects a null or empty URL, turns cookie acceptance on and launches the tab from
 * the application context. A failed launch is reported both to JavaScript as an "onCustomTabError"
 * event and to a native OnCustomTabError listener when one has been set. setCookie and getCookie
 * work directly on the CookieManager instance fetched at construction.
 */
package com.branenor.meeting;

import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import androidx.browser.customtabs.CustomTabsIntent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ChromeCustomTabsModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    /**
     * Optional native listener set through setOnCustomTabError; while it is null, only the
     * JavaScript event is sent.
     */
    private OnCustomTabError onCustomTabError;
    private final CookieManager cookieManager;

    public ChromeCustomTabsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.cookieManager = CookieManager.getInstance();
        this.cookieManager.setAcceptCookie(true);
    }

    @Override
    public String getName() {
        return "ChromeCustomTabsModule";
    }

    @ReactMethod
    public void openCustomTab(String url) {
        if (url == null || url.isEmpty()) {
            // A bad URL is reported to JavaScript only; the native listener is called just for
            // launch failures below.
            sendEvent("onCustomTabError", "Invalid URL");
            return;
        }

        enableCookieManagement();
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        // The launch starts an activity from the application context rather than from an activity,
        // which requires FLAG_ACTIVITY_NEW_TASK.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            customTabsIntent.launchUrl(reactContext, Uri.parse(url));
        } catch (Exception e) {
            sendEvent("onCustomTabError", e.getMessage());
            if (onCustomTabError != null) {
                onCustomTabError.onError(e.getMessage());
            }
        }
    }

    @ReactMethod
    public void setCookie(String url, String cookieString) {
        cookieManager.setCookie(url, cookieString);
        // flush writes the cookie to persistent storage right away instead of waiting for the
        // store's own periodic sync.
        cookieManager.flush();
    }

    @ReactMethod
    public void getCookie(String url, Callback callback) {
        if (url == null || url.isEmpty()) {
            // An empty URL answers with this message in place of cookies, while a URL that has no
            // cookies answers with an empty string.
            callback.invoke("URL cannot be null or empty");
            return;
        }
        String cookies = cookieManager.getCookie(url);
        callback.invoke(cookies != null ? cookies : "");
    }

    private void enableCookieManagement() {
        cookieManager.setAcceptCookie(true);
        try {
            // The setting belongs to a web view and there is none here: the call throws for null.
            cookieManager.setAcceptThirdPartyCookies(null, true);
        } catch (Exception ignored) {
        }
        cookieManager.flush();
    }

    private void sendEvent(String eventName, String message) {
        // Emits on the global device event emitter, so every JavaScript listener for that name
        // receives the message, which is null when the exception carried none.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, message);
    }

    public void setOnCustomTabError(OnCustomTabError customTabError) {
        this.onCustomTabError = customTabError;
    }

    public interface OnCustomTabError {
        void onError(String errorMessage);
    }
}

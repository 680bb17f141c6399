/*
 * Stores string values in one private preferences file, which is opened once setContext has been
 * called.
 */
package com.taltator.addapptr.module;

import android.content.Context;
import android.content.SharedPreferences;

/** AATKit's own stored values; AATKit.init gives it the context. */
public class SharedPreferencesHelper {
    private static final String PREFERENCES_NAME = "AATKit_preferences";
    private static SharedPreferences preferences;

    public static void setContext(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Before setContext has been called, reads return the default and writes are dropped without
     * notice.
     */
    public static String read(String key, String defaultValue) {
        return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
    }

    public static void write(String key, String value) {
        if (preferences != null) {
            // apply updates memory at once and writes to disk in the background.
            preferences.edit().putString(key, value).apply();
        }
    }
}

/*
 * One shared instance wraps the SharedPreferences file "meeting_preferences", opened in private
 * mode. Writers and readers pass keys directly, and readers supply defaults for missing keys. init
 * must set the preferences first; until then every read or write throws NullPointerException on
 * the null field.
 */
package com.branenor.meeting.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. init must run before any read or write.
 */
public class PreferenceUtils {
    private static final String PREFERENCES_NAME = "meeting_preferences";
    private static PreferenceUtils instance;
    private SharedPreferences preferences;

    /**
     * Created lazily on first use; init has to be called separately, since creating the instance
     * does not open the file.
     */
    public static PreferenceUtils getInstance() {
        if (instance == null) {
            instance = new PreferenceUtils();
        }
        return instance;
    }

    /**
     * Later calls reopen the same file by name, so calling init again is harmless.
     */
    public void init(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void putPreference(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after it already sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public void putPreference(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        // A missing key reads as 0; the long and boolean getters fall back to 0L and false the
        // same way.
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}

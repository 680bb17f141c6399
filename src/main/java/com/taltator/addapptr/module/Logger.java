/*
 * Prefixes each message with the caller's simple class name and writes it to logcat under one tag.
 */
package com.taltator.addapptr.module;

import android.util.Log;

/** AATKit's log: messages at or above the level set here go to logcat, tagged with their source. */
public class Logger {
    private static final String TAG = "AATKit";
    private static final int LOG_LEVEL = Log.WARN;

    /**
     * With LOG_LEVEL at WARN, the levels WARN, ERROR and ASSERT pass, while VERBOSE, DEBUG and
     * INFO do not.
     */
    public static boolean isLoggable(int level) {
        return level >= LOG_LEVEL;
    }

    private static String source(Object caller) {
        // Static code can pass a Class object, which is then named itself instead of being named
        // as java.lang.Class.
        Class<?> type = caller instanceof Class ? (Class<?>) caller : caller.getClass();
        return "[" + type.getSimpleName() + "] ";
    }

    public static void v(Object caller, String message) {
        Log.v(TAG, source(caller) + message);
    }

    public static void w(Object caller, String message) {
        Log.w(TAG, source(caller) + message);
    }

    public static void e(Object caller, String message) {
        Log.e(TAG, source(caller) + message);
    }

    public static void e(Object caller, String message, Throwable throwable) {
        Log.e(TAG, source(caller) + message, throwable);
    }
}

/*
 * Keeps one process-wide flag, set by init from the app's FLAG_DEBUGGABLE bit, and sends debug
 * messages to Log.d only while that flag is set. Nothing is logged before init.
 */
package com.brilavan.jetpack.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Debug logging, on only when the app is debuggable.
 */
public class Logger {
    private static boolean sDebuggable;

    public static void init(ApplicationInfo info) {
        sDebuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean shouldLog() {
        return sDebuggable;
    }

    public static void debug(String tag, String msg) {
        if (shouldLog()) {
            Log.d(tag, msg);
        }
    }
}

// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the SDK's log.
package com.oracle.cx.mobilesdk.utils;

import android.util.Log;

public final class ORALogger {
    private ORALogger() {
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(String.valueOf(tag), String.valueOf(message), error);
    }
}

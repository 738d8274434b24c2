// Stand-in for the push SDK (not served here): its logger, writing to Android's log.
package com.evdenor.manager;

import android.util.Log;

public final class PIOLogger {
    private static final String TAG = "EvdeNor";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}

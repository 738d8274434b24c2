// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// small checks and helpers.
package com.oracle.cx.mobilesdk;

import android.content.Context;
import android.content.pm.PackageManager;

public final class ORAUtils {
    private ORAUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** value n times, separated: repeat("1", 3, ';') is "1;1;1". */
    public static String repeat(String value, int times, char separator) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < times; i++) {
            if (i > 0) out.append(separator);
            out.append(value);
        }
        return out.toString();
    }

    /** True when every array is there and all have the same, non-zero length. */
    public static boolean areArraysCorrelated(String[]... arrays) {
        for (String[] array : arrays) {
            if (array == null || array.length == 0 || array.length != arrays[0].length) return false;
        }
        return true;
    }

    public static boolean isAlphanumeric(String value) {
        return value != null && value.matches("[A-Za-z0-9]+");
    }

    public static String getPackageVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the push SDK (not served here): converts density-independent pixels to pixels.
package com.evdenor.manager;

import android.content.Context;

public final class PIOCommonUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

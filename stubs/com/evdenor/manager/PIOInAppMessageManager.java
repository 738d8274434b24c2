// Stand-in for the push SDK (not served here): its one in-app message manager; it holds no message
// settings, so the status bar is never reported hidden.
package com.evdenor.manager;

import android.content.Context;

public final class PIOInAppMessageManager {
    private static final PIOInAppMessageManager INSTANCE = new PIOInAppMessageManager();

    public static PIOInAppMessageManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isStatusBarHidden() {
        return false;
    }
}

// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the identifiers the modules keep, which a new configuration clears.
package com.oracle.cx.mobilesdk;

import android.content.Context;

public final class ORAModuleIdentifierManager {
    private final ORASharedPrefsManager store;

    private ORAModuleIdentifierManager(Context context) {
        store = new ORASharedPrefsManager("module_identifiers", context);
    }

    public static ORAModuleIdentifierManager getInstance(Context context) {
        return new ORAModuleIdentifierManager(context);
    }

    public void clearAll() {
        store.delete();
    }
}

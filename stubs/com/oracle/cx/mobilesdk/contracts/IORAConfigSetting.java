// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// a setting that a data container stores.
package com.oracle.cx.mobilesdk.contracts;

import android.content.Context;

public interface IORAConfigSetting {
    String keyName();

    boolean isValid(String value);

    String getDefault(Context context);
}

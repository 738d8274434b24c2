// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the setting values a collector runs with.
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ORABaseConfig {
    private final Context context;
    private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());

    protected ORABaseConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public Object getConfigValue(String name) {
        return values.get(name);
    }

    void setConfigValue(ORAConfigSettings setting, String value) {
        values.put(setting.keyName(), setting.parse(value));
    }

    public Context getContext() {
        return context;
    }
}

// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the Infinity settings' values, their defaults until load() reads the stored ones.
package com.oracle.cx.mobilesdk;

import android.content.Context;

import com.oracle.cx.mobilesdk.persistent.ORAInfinityDataContainer;

public class ORAInfinityConfig extends ORABaseConfig {

    public ORAInfinityConfig(Context context) {
        super(context);
        for (ORAInfinityConfigSettings setting : ORAInfinityConfigSettings.values()) {
            setConfigValue(setting, setting.defaultValue());
        }
    }

    public void load() {
        ORAInfinityDataContainer store = new ORAInfinityDataContainer(getContext());
        for (ORAInfinityConfigSettings setting : ORAInfinityConfigSettings.values()) {
            setConfigValue(setting, store.getValue(setting));
        }
    }
}

// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the tasks that the base collector runs in turn.
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.persistent.ORAInfinityDataContainer;

final class ORATaskFactory {
    private ORATaskFactory() {
    }

    /** Applies an Infinity setting to the config, and stores a valid one when persist is true. */
    static Runnable runSetConfigSetting(ORABaseConfig config, String name, String value, boolean persist) {
        return () -> {
            ORAInfinityConfigSettings setting = ORAInfinityConfigSettings.get(name);
            if (setting == null) return;
            config.setConfigValue(setting, value);
            if (persist && setting.isValid(value)) {
                String module = new ORAInfinityDataContainer(config.getContext()).getModuleID();
                new ORASharedPrefsManager(module, config.getContext()).set(name, value);
            }
        };
    }
}

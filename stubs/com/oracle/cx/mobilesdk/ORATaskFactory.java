// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the tasks that the base collector runs in turn.
package com.oracle.cx.mobilesdk;

final class ORATaskFactory {
    private ORATaskFactory() {
    }

    /**
     * Applies an Infinity setting to the config. It stores nothing: the Infinity container stores its own
     * values, and a late write here could outlast a newer oracle.json section.
     */
    static Runnable runSetConfigSetting(ORABaseConfig config, String name, String value, boolean persist) {
        return () -> {
            ORAInfinityConfigSettings setting = ORAInfinityConfigSettings.get(name);
            if (setting == null) return;
            config.setConfigValue(setting, value);
        };
    }
}

// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the Infinity settings table, whose values ORAInfinityConfig holds for the event builder.
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;

public enum ORAInfinityConfigSettings implements ORAConfigSettings {
    MASK_IP_ENABLED("ora_dc_mask_ip_enabled", "false", Kind.BOOLEAN),
    EXTRA_PARAMS("ora_dc_extra_params", "{}", Kind.JSON_OBJECT);

    private final String name;
    private final String defaultValue;
    private final Kind kind;

    ORAInfinityConfigSettings(String name, String defaultValue, Kind kind) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.kind = kind;
    }

    public static ORAInfinityConfigSettings get(String name) {
        return ORAConfigSettings.find(values(), name);
    }

    @Override
    public String keyName() {
        return name;
    }

    @Override
    public Kind kind() {
        return kind;
    }

    @Override
    public String defaultValue() {
        return defaultValue;
    }
}

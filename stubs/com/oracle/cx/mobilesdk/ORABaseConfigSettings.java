// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the core settings table, whose values the base collector holds.
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;

public enum ORABaseConfigSettings implements ORAConfigSettings {
    APP_NAME("ora_dc_app_name", "", Kind.TEXT),
    APP_VERSION("ora_dc_app_version", "", Kind.TEXT),
    REPORT_LOCATION_ENABLED("ora_dc_report_location_enabled", "false", Kind.BOOLEAN),
    SEND_UNIQUE_ID_ENABLED("ora_dc_send_unique_id_enabled", "false", Kind.BOOLEAN),
    COLLECTION_URL("ora_dc_collection_url", "", Kind.URL);

    private final String name;
    private final String defaultValue;
    private final Kind kind;

    ORABaseConfigSettings(String name, String defaultValue, Kind kind) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.kind = kind;
    }

    public static ORABaseConfigSettings get(String name) {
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

    /** The value the running collector holds. */
    public String getStringValue() {
        return ORABaseDataCollector.getInstance().getSettingValue(name);
    }

    public boolean getBoolValue() {
        return Boolean.parseBoolean(getStringValue());
    }
}

// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// one event's fields, as it is queued and sent.
package com.oracle.cx.mobilesdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class ORAEventMap {
    private final Map<String, String> eventMap = new LinkedHashMap<>();

    public ORAEventMap(String eventPath, String description, String title, String eventName, String dataLevel,
                       String eventType, Map<String, String> customParams) {
        put("wt.path", eventPath);
        put("wt.desc", description);
        put("wt.title", title);
        put("wt.sys", eventName);
        put("wt.dl", dataLevel);
        put("wt.ev_type", eventType);
        if (customParams != null) putAll(customParams);
    }

    public ORAEventMap(String eventPath, String description, String title, String eventName, String dataLevel,
                       Map<String, String> customParams) {
        this(eventPath, description, title, eventName, dataLevel, null, customParams);
    }

    /** A field without a value is left out. */
    public void put(String key, String value) {
        if (value != null) eventMap.put(key, value);
    }

    public void putAll(Map<String, String> fields) {
        for (Map.Entry<String, String> field : fields.entrySet()) put(field.getKey(), field.getValue());
    }

    public Map<String, String> getEventMap() {
        return eventMap;
    }
}

// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// what the app says of an event: its path, description, type and own parameters.
package com.oracle.cx.mobilesdk;

import java.util.Map;

public class ORAEventMeta {
    private final String eventPath;
    private final String eventDescription;
    private final String eventType;
    private final Map<String, String> customParams;

    public ORAEventMeta(String eventPath, String eventDescription, String eventType, Map<String, String> customParams) {
        this.eventPath = eventPath;
        this.eventDescription = eventDescription;
        this.eventType = eventType;
        this.customParams = customParams;
    }

    public ORAEventMeta(String eventPath, String eventDescription, Map<String, String> customParams) {
        this(eventPath, eventDescription, null, customParams);
    }

    public String getEventPath() {
        return eventPath;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getEventType() {
        return eventType;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }
}

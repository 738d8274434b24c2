// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// what a page's script reaches as "ora": it triggers an event described in JSON
// ({"eventPath", "description", "type", "customParams"}) and gets the event's fields back as JSON.
package com.oracle.cx.mobilesdk;

import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ORAWebViewJavaScriptInterface {
    private final ORADataCollector collector;

    ORAWebViewJavaScriptInterface(ORADataCollector collector) {
        this.collector = collector;
    }

    @JavascriptInterface
    public String triggerEvent(String eventJson) throws JSONException {
        JSONObject event = new JSONObject(eventJson);
        Map<String, String> params = new HashMap<>();
        JSONObject custom = event.optJSONObject("customParams");
        for (Iterator<String> keys = custom == null ? null : custom.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, custom.getString(key));
        }
        ORAEventMeta meta = new ORAEventMeta(event.optString("eventPath", null), event.optString("description", null),
                event.optString("type", null), params);
        return new JSONObject(collector.triggerCustomEvent(meta)).toString();
    }
}

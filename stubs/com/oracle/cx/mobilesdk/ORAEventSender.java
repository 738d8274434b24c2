// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// posts events, as a JSON array, to the collection server that the URL setting names.
package com.oracle.cx.mobilesdk;

import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ORAEventSender {
    private static final String TAG = "ORAEventSender";

    /** True when the server took the events; with no URL set nothing is sent. */
    boolean send(List<Map<String, String>> events) {
        String url = ORABaseConfigSettings.COLLECTION_URL.getStringValue();
        if (ORAUtils.isEmpty(url)) return false;
        JSONArray body = new JSONArray();
        for (Map<String, String> event : events) body.put(new JSONObject(event));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            ORALogger.e(TAG, "Events not sent to " + url, e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}

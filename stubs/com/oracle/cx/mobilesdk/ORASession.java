// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the visit that events and links carry, handed on between app and web by link parameters.
package com.oracle.cx.mobilesdk;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class ORASession {
    static final String ID = "wt.ses_id";
    static final String START = "wt.ses_start";
    private volatile String id = UUID.randomUUID().toString();
    private volatile String start = String.valueOf(System.currentTimeMillis());

    Map<String, String> getFields() {
        Map<String, String> fields = new HashMap<>();
        fields.put(ID, id);
        fields.put(START, start);
        return fields;
    }

    String appendTo(String url) {
        return Uri.parse(url).buildUpon().appendQueryParameter(ID, id).appendQueryParameter(START, start).build().toString();
    }

    /** Takes the session that a link carries, if it carries one. */
    void takeFrom(Uri link) {
        String linked = link.isHierarchical() ? link.getQueryParameter(ID) : null;
        if (ORAUtils.isEmpty(linked)) return;
        String linkedStart = link.getQueryParameter(START);
        id = linked;
        start = ORAUtils.isEmpty(linkedStart) ? String.valueOf(System.currentTimeMillis()) : linkedStart;
    }
}

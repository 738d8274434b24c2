// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the queue of events waiting to be sent, oldest first.
package com.oracle.cx.mobilesdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ORAEventManager {
    private final List<Map<String, String>> events = new ArrayList<>();

    synchronized void add(Map<String, String> event) {
        events.add(event);
    }

    synchronized int count() {
        return events.size();
    }

    synchronized List<Map<String, String>> first(int max) {
        return new ArrayList<>(events.subList(0, Math.min(max, events.size())));
    }

    synchronized void removeFirst(int count) {
        events.subList(0, count).clear();
    }
}

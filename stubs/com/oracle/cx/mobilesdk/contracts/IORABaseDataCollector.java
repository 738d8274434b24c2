// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// what the base collector does beside building events: transmission, session links.
package com.oracle.cx.mobilesdk.contracts;

import android.app.Activity;

import java.util.concurrent.Future;

public interface IORABaseDataCollector {
    void scheduleSend();

    void scheduleSendAll();

    void pauseEventTransmission();

    void resumeEventTransmission();

    int getEventsCount();

    boolean isRunning();

    Future<String> appendSessionParamsToUrlAsync(String url);

    String appendSessionParamsToUrl(String url);

    void setSessionInfo(Activity activity);
}

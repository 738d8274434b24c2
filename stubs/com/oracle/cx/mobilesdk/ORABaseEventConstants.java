// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the events that the base collector builds.
package com.oracle.cx.mobilesdk;

class ORABaseEventConstants {
    static final String SYS_APPLICATION_START = "application_start";
    static final String SYS_APPLICATION_FOREGROUND = "application_foreground";
    static final String SYS_APPLICATION_BACKGROUND = "application_background";
    static final String SYS_APPLICATION_ERROR = "application_error";
    static final String SYS_APPLICATION_TERMINATE = "application_terminate";
    static final String SYS_ACTIVITY = "activity_";
    static final String SYS_FRAGMENT = "fragment_";
    static final String SYS_NOTIFICATION = "notification";
    static final String SYS_SCREEN_VIEW = "screen_view";

    ORABaseEventConstants() {
    }
}

// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the media a media event is about.
package com.oracle.cx.mobilesdk;

public class ORAEventMedia {
    private final String mediaName;
    private final String mediaType;
    private final String mediaEventType;

    public ORAEventMedia(String mediaName, String mediaType, String mediaEventType) {
        this.mediaName = mediaName;
        this.mediaType = mediaType;
        this.mediaEventType = mediaEventType;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaEventType() {
        return mediaEventType;
    }
}

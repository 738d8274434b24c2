// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// a video event's clip, made with its builder.
package com.oracle.cx.mobilesdk;

import java.util.HashMap;
import java.util.Map;

public class ORAVideoMeta {
    private final Map<String, String> values;

    private ORAVideoMeta(Map<String, String> values) {
        this.values = values;
    }

    public String getClipName() {
        return values.get("clipName");
    }

    public String getClipType() {
        return values.get("clipType");
    }

    public String getClipTitle() {
        return values.get("clipTitle");
    }

    public String getClipDurationInSeconds() {
        return values.get("clipDurationInSeconds");
    }

    public String getClipDurationInMinutes() {
        return values.get("clipDurationInMinutes");
    }

    public String getClipCurrentDurationInSeconds() {
        return values.get("clipCurrentDurationInSeconds");
    }

    public String getClipCurrentDurationInMinutes() {
        return values.get("clipCurrentDurationInMinutes");
    }

    public String getClipPercentage() {
        return values.get("clipPercentage");
    }

    public String getClipExtension() {
        return values.get("clipExtension");
    }

    public String getClipProvider() {
        return values.get("clipProvider");
    }

    public String getClipSource() {
        return values.get("clipSource");
    }

    public String getClipVolume() {
        return values.get("clipVolume");
    }

    public String getPlayerResolution() {
        return values.get("playerResolution");
    }

    public String getClipResolution() {
        return values.get("clipResolution");
    }

    public String getClipScreenMode() {
        return values.get("clipScreenMode");
    }

    public String getClipDurationBasedOnBins() {
        return values.get("clipDurationBasedOnBins");
    }

    public static class ORAVideoMetaBuilder {
        private final Map<String, String> values = new HashMap<>();

        public ORAVideoMetaBuilder(String clipName, String clipType) {
            set("clipName", clipName);
            set("clipType", clipType);
        }

        private ORAVideoMetaBuilder set(String field, String value) {
            values.put(field, value);
            return this;
        }

        public ORAVideoMetaBuilder clipTitle(String value) {
            return set("clipTitle", value);
        }

        public ORAVideoMetaBuilder clipDurationInSeconds(String value) {
            return set("clipDurationInSeconds", value);
        }

        public ORAVideoMetaBuilder clipDurationInMinutes(String value) {
            return set("clipDurationInMinutes", value);
        }

        public ORAVideoMetaBuilder clipCurrentDurationInSeconds(String value) {
            return set("clipCurrentDurationInSeconds", value);
        }

        public ORAVideoMetaBuilder clipCurrentDurationInMinutes(String value) {
            return set("clipCurrentDurationInMinutes", value);
        }

        public ORAVideoMetaBuilder clipPercentage(String value) {
            return set("clipPercentage", value);
        }

        public ORAVideoMetaBuilder clipExtension(String value) {
            return set("clipExtension", value);
        }

        public ORAVideoMetaBuilder clipProvider(String value) {
            return set("clipProvider", value);
        }

        public ORAVideoMetaBuilder clipSource(String value) {
            return set("clipSource", value);
        }

        public ORAVideoMetaBuilder clipVolume(String value) {
            return set("clipVolume", value);
        }

        public ORAVideoMetaBuilder playerResolution(String value) {
            return set("playerResolution", value);
        }

        public ORAVideoMetaBuilder clipResolution(String value) {
            return set("clipResolution", value);
        }

        public ORAVideoMetaBuilder clipScreenMode(String value) {
            return set("clipScreenMode", value);
        }

        public ORAVideoMetaBuilder clipDurationBasedOnBins(String value) {
            return set("clipDurationBasedOnBins", value);
        }

        public ORAVideoMeta build() {
            return new ORAVideoMeta(new HashMap<>(values));
        }
    }
}

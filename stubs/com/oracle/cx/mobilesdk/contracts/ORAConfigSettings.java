// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// a setting of the collector's settings tables, and the kinds of value they take.
package com.oracle.cx.mobilesdk.contracts;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public interface ORAConfigSettings extends IORAConfigSetting {

    Kind kind();

    String defaultValue();

    @Override
    default boolean isValid(String value) {
        return kind().accepts(value);
    }

    @Override
    default String getDefault(Context context) {
        return defaultValue();
    }

    /** Turns a valid value into what the config holds. */
    default Object parse(String value) {
        return kind().parse(value);
    }

    /** The setting of the table with this name, or null. */
    static <T extends ORAConfigSettings> T find(T[] table, String name) {
        for (T setting : table) {
            if (setting.keyName().equals(name)) return setting;
        }
        return null;
    }

    enum Kind {
        TEXT, BOOLEAN, URL, JSON_OBJECT;

        public boolean accepts(String value) {
            if (value == null) return false;
            switch (this) {
                case BOOLEAN:
                    return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
                case URL:
                    return value.isEmpty() || value.matches("https?://[^\\s/?#]+[^\\s]*");
                case JSON_OBJECT:
                    try {
                        new JSONObject(value);
                        return true;
                    } catch (JSONException e) {
                        return false;
                    }
                default:
                    return true;
            }
        }

        /** Booleans become Boolean, JSON objects a HashMap of their values as text, the rest stays text. */
        public Object parse(String value) {
            if (this == BOOLEAN) return Boolean.parseBoolean(value);
            if (this != JSON_OBJECT) return value;
            HashMap<String, String> map = new HashMap<>();
            try {
                JSONObject json = new JSONObject(value);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                return null;
            }
            return map;
        }
    }
}

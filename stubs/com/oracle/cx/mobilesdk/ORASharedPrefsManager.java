// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// one module's stored settings.
package com.oracle.cx.mobilesdk;

import android.content.Context;
import android.content.SharedPreferences;

public class ORASharedPrefsManager {
    private final SharedPreferences prefs;

    public ORASharedPrefsManager(String moduleId, Context context) {
        prefs = context.getSharedPreferences("ora_" + moduleId, Context.MODE_PRIVATE);
    }

    public void set(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void delete() {
        prefs.edit().clear().commit();
    }
}

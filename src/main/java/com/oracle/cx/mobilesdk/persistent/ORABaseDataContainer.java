package com.oracle.cx.mobilesdk.persistent;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.oracle.cx.mobilesdk.ORAModuleIdentifierManager;
import com.oracle.cx.mobilesdk.ORASharedPrefsManager;
import com.oracle.cx.mobilesdk.ORAUtils;
import com.oracle.cx.mobilesdk.contracts.IORAConfigSetting;
import com.oracle.cx.mobilesdk.exceptions.ORAModuleIDException;
import com.oracle.cx.mobilesdk.exceptions.ORARuntimeException;
import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class to store and retrieve the key values.
 */

public abstract class ORABaseDataContainer {

    private static final String TAG = "ORABaseDataContainer";
    private static final String CONFIG_VERSION = "config_version";
    /**
     * This allows ASCII letters and digits only. The pattern alone would also accept an empty
     * string, which is why the emptiness check is made separately.
     */
    private static final String MODULE_ID_VALIDATION_EXPR = "^[a-zA-Z0-9]*$";
    private final Context context;

    public abstract String getModuleID();

    public abstract IORAConfigSetting getConfig(String key);

    public ORABaseDataContainer(Context context) {
        this.context = context;
    }

    /**
     * A new manager is built on each call, keyed by module id, so every module reads and writes
     * its own preference store.
     */
    private ORASharedPrefsManager getORASharedPrefsManager(String moduleId){
        return new ORASharedPrefsManager(moduleId, context );
    }

    /**
     * The module id and key are checked before anything is stored. A null key throws, and a value
     * rejected by isValid is logged and leaves the stored value unchanged.
     */
    public boolean putValue(IORAConfigSetting key, String value) {
        validateModuleId();
        checkForNullKey(key);
        if(key.isValid(value)) {
            getORASharedPrefsManager(getModuleID()).set(key.keyName(), value);
        } else {
            ORALogger.e(TAG, "**************************************************");
            ORALogger.e(TAG, "Invalid value for key " + key.keyName());
            ORALogger.e(TAG, "***************************************************");
            return false;
        }
        return true;
    }

    /**
     * The default is used only when the key is absent. A stored value, even an empty one, takes
     * precedence.
     */
    public String getValue(IORAConfigSetting key) {
        validateModuleId();
        checkForNullKey(key);
        String value;
        ORASharedPrefsManager pref = getORASharedPrefsManager(getModuleID());
        if (pref.contains(key.keyName())) {
            value = pref.get(key.keyName());
        } else {
            value = key.getDefault(context);
        }
        return value;
    }

    /**
     * Reads oracle.json file from assets folder and saves the configuration keys and values to the
     * SharedPreference.
     * <p>
     * If configuration version from the file is not newer than the current version, it ignores the
     * configuration keys and values.
     * </p>
     */
    public void loadFromConfigFile() {
        String jsonString = readConfigFile(context);
        parseJsonString(jsonString);
    }

    /**
     * Parses json string and saves the configuration keys and values to the SharedPrefrence.
     *
     * @param jsonString configuration file in stringified json format
     */
    void parseJsonString(String jsonString) {

        // A null input also lands here, since readConfigFile returns null when the asset cannot be
        // opened or read.
        if (ORAUtils.isEmpty(jsonString)) {
            throw new ORARuntimeException("Configuration file(oracle.json) not found or empty.");
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing config_version gives an empty string, which isValidVersion rejects.
            String newConfigVersion = jsonObject.optString(CONFIG_VERSION);

            if (!isValidVersion(newConfigVersion)) {
                throw new ORARuntimeException("Invalid configuration version. Please check "
                        + CONFIG_VERSION + " in oracle.json file.");
            }

            ORALogger.v(TAG, "oracle.json file version: " + newConfigVersion);

            // An equal or older version leaves everything saved untouched. Only a newer one clears
            // the module identifiers and this module's store before writing the new values, so
            // keys dropped from the file do not linger.
            if (isVersionUpdated(newConfigVersion)) {

                ORAModuleIdentifierManager.getInstance(context).clearAll();
                getORASharedPrefsManager(getModuleID()).delete();
                getORASharedPrefsManager(getModuleID()).set(CONFIG_VERSION, newConfigVersion);

                JSONObject moduleConfigJsonObject = jsonObject.optJSONObject(getModuleID());
                storeModuleConfiguration(moduleConfigJsonObject);
            }

        } catch (JSONException e) {
            throw new ORARuntimeException("Invalid configuration file. Please check oracle.json file.");
        }
    }

    /**
     * Version should have major and minor only.
     *
     * @param version configuration file version
     * @return returns 'true' if configuration file version is valid; otherwise returns 'false'
     */
    private boolean isValidVersion(String version) {
        // At most two dot-separated parts, each a number as compareVersion parses it. For
        // example, "1" and "1.2" pass, while "1.2.3" and "1.a" fail, so no stored version can
        // make a later comparison throw.
        boolean isValid = true;

        if (ORAUtils.isEmpty(version)) {
            return false;
        }

        String[] versionList = version.split("\\.");
        if (versionList.length > 2) {
            isValid = false;
        }
        try {
            for (String part : versionList) {
                Integer.parseInt(part);
            }
        } catch (NumberFormatException e) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Loads configuration keys and values for the module.
     *
     * @param moduleConfig configuration file's module specific config object
     */
    void storeModuleConfiguration(JSONObject moduleConfig) {

        // A module section that is missing or empty throws instead of leaving the store empty.
        if (moduleConfig != null && moduleConfig.length() > 0) {
            Iterator<String> keys = moduleConfig.keys();
            while (keys.hasNext()) {
                String configKey = keys.next();

                // Unknown keys are logged and skipped. The remaining keys are still stored.
                IORAConfigSetting configSettings = getConfig(configKey);

                if (!ORAUtils.isEmpty(configKey) && configSettings != null) {
                    String configValue = moduleConfig.optString(configKey);
                    if (!putValue(configSettings, configValue)) {
                        ORALogger.e(TAG, "***************************************************");
                        ORALogger.e(TAG, "Configuration not saved for key " + configKey);
                        ORALogger.e(TAG, "***************************************************");
                    }
                } else {
                    ORALogger.e(TAG, "Invalid configuration key " + configKey + ".  Please check oracle.json file.");
                }
            }
        } else {
            throw new ORARuntimeException("Configuration not found for the module.");
        }
    }

    /**
     * Checks if the configuration file version is newer than the currently saved configuration file version.
     *
     * @param newConfigVersion new configuration file version
     * @return returns true if the version is newer than the currently saved configuration file version; false
     * otherwise.
     */
    private boolean isVersionUpdated(String newConfigVersion) {

        // With nothing saved yet, the baseline is "0". So "1.0" compares as newer on a first load,
        // while "0" or "0.0" would never be loaded.
        String currentVersion = getORASharedPrefsManager(getModuleID()).get(CONFIG_VERSION);
        if (ORAUtils.isEmpty(currentVersion)) {
            currentVersion = "0";
        }

        boolean isVersionUpdated = false;
        try {
            int result = compareVersion(newConfigVersion, currentVersion);
            // Equal versions fall through without a log, returning false.
            if (result == 1) {
                isVersionUpdated = true;
            } else if (result < 0) {
                ORALogger.e(TAG, "***************************************************");
                ORALogger.e(TAG, "Configuration is not updated since config version is less than current version. Please check " +
                        "oracle.json file.");
                ORALogger.e(TAG, "***************************************************");
            }
        } catch (NumberFormatException e) {
            throw new ORARuntimeException("Invalid Config Version: " + newConfigVersion);
        }

        return isVersionUpdated;
    }

    /**
     * Compares two version strings.
     * <p>
     * Returns -1 if newConfigVersion < oldConfigVersion.
     * <p>
     * Returns 1 if newConfigVersion > oldConfigVersion.
     * <p>
     * Returns 0 if newConfigVersion = oldConfigVersion.
     *
     * @param newConfigVersion new configuration file version
     * @param oldConfigVersion old configuration file version
     * @return -1, 0, or 1
     */
    int compareVersion(String newConfigVersion, String oldConfigVersion) {
        String[] newVersion = newConfigVersion.split("\\.");
        String[] oldVersion = oldConfigVersion.split("\\.");

        // For example, comparing "1" with "2.1" returns -1 here, before any chunk-by-chunk
        // comparison.
        if (newVersion.length < oldVersion.length && Integer.parseInt(newVersion[0]) < Integer.parseInt(oldVersion[0])) {
            return -1;
        }

        return compareVersion(newVersion, oldVersion);
    }

    /**
     * Compare old and new version. Gets two version number chunks one by one,
     * then compares them.
     *
     * @param newVersion chunks of the new version
     * @param oldVersion chunks of the old version
     * @return -1, 0, or 1 based on the comparison
     */
    private int compareVersion(String[] newVersion, String[] oldVersion) {
        int len = 0;
        // Extra chunks on either side count only if non-zero. For example, "1.0" against "1"
        // gives 0, "1.1" against "1" gives 1, and "1" against "1.1" gives -1.
        while (len < newVersion.length || len < oldVersion.length) {
            if (len < newVersion.length && len < oldVersion.length) {
                if (Integer.parseInt(newVersion[len]) < Integer.parseInt(oldVersion[len])) {
                    return -1;
                } else if (Integer.parseInt(newVersion[len]) > Integer.parseInt(oldVersion[len])) {
                    return 1;
                }
            } else if (len < newVersion.length) {
                if (Integer.parseInt(newVersion[len]) != 0)
                    return 1;
            } else if (Integer.parseInt(oldVersion[len]) != 0) {
                return -1;
            }

            len++;
        }

        return 0;
    }

    /**
     * Lines are concatenated without separators, which is harmless for JSON. Closing the outer
     * reader also closes the wrapped streams.
     */
    private String readConfigFile(Context context) {

        BufferedReader reader = null;
        InputStreamReader inputReader = null;
        StringBuilder jsonString = null;

        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open("oracle.json");

            jsonString = new StringBuilder();

            inputReader = new InputStreamReader(is);
            reader = new BufferedReader(inputReader);
            String line;
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
        } catch (IOException e) {
            ORALogger.e(TAG, "IOException", e);
            jsonString = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ORALogger.e(TAG, "IOException", e);
                }
            }
        }

        return jsonString != null ? jsonString.toString() : null;
    }

    /**
     * This runs on every put and get, because getModuleID is abstract and could return a different
     * value per call.
     */
    private void validateModuleId() {
        if (TextUtils.isEmpty(getModuleID()) || !getModuleID().matches(MODULE_ID_VALIDATION_EXPR)) {
            throw new ORAModuleIDException("Invalid Module ID");
        }
    }

    private void checkForNullKey(IORAConfigSetting key) {
        Objects.requireNonNull(key, "Key can't be null");
    }

}

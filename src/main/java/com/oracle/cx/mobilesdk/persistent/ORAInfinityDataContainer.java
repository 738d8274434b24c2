/*
 * Stores settings under module "ORAINFINITY", resolves keys through ORAInfinityConfigSettings,
 * copies each written value to the ORADataCollector singleton, and loads the core container's
 * configuration before its own.
 */
package com.oracle.cx.mobilesdk.persistent;

import android.content.Context;

import com.oracle.cx.mobilesdk.ORADataCollector;
import com.oracle.cx.mobilesdk.ORAInfinityConfigSettings;
import com.oracle.cx.mobilesdk.contracts.IORAConfigSetting;

public class ORAInfinityDataContainer extends ORABaseDataContainer {

    private ORACoreDataContainer mCoreDataContainer;

    public ORAInfinityDataContainer(Context context) {
        super(context);
        mCoreDataContainer = new ORACoreDataContainer(context);
    }

    @Override
    public IORAConfigSetting getConfig(String key) {
        return ORAInfinityConfigSettings.get(key);
    }

    @Override
    public boolean putValue(IORAConfigSetting key, String value) {
        // The collector gets the value before the base class validates it.
        ORADataCollector.getInstance().setSetting(key.keyName(), value);
        return super.putValue(key, value);
    }

    @Override
    public void loadFromConfigFile() {
        // The core configuration is loaded first, and any exception it throws stops this module's
        // load.
        mCoreDataContainer.loadFromConfigFile();
        super.loadFromConfigFile();
    }

    @Override
    public String getModuleID() {
        // Must be alphanumeric and match this module's top-level key in oracle.json.
        return "ORAINFINITY";
    }
}

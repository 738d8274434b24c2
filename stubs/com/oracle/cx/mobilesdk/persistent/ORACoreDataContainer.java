// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the core section of oracle.json, stored under its module id.
package com.oracle.cx.mobilesdk.persistent;

import android.content.Context;

import com.oracle.cx.mobilesdk.ORABaseConfigSettings;
import com.oracle.cx.mobilesdk.contracts.IORAConfigSetting;

public class ORACoreDataContainer extends ORABaseDataContainer {

    public ORACoreDataContainer(Context context) {
        super(context);
    }

    @Override
    public IORAConfigSetting getConfig(String key) {
        return ORABaseConfigSettings.get(key);
    }

    @Override
    public String getModuleID() {
        return "ORACORE";
    }
}

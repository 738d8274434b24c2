/*
 * Sets up the Dynamic Yield SDK: it turns developer logs off, passes the context and API secret,
 * then sets evaluator "17770" from the "gcgOrDy" smart variable, which defaults to "DY".
 */
package com.norrevan.dynamicyield;

import android.content.Context;

import com.dynamicyield.dyapi.DYApi;
import com.dynamicyield.dylogger.DYLogger;

import org.json.JSONArray;

public class DynamicYieldInit {

    public static void init(Context context) {
        DYLogger.setShowDeveloperLogs(false);
        DYApi.setContextAndSecret(context, "YOUR_DY_API_SECRET");
        DYApi.getInstance().setEvaluator("17770", new JSONArray().put((String) DYApi.getInstance().getSmartVariable("gcgOrDy", "DY")), true);
    }

}

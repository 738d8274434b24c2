// Stand-in for Braintree's Android SDK 5 data collector (not served here): device data made on the device.
package com.braintreepayments.api.datacollector

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.util.UUID

class DataCollectorRequest(val hasUserLocationConsent: Boolean)

sealed class DataCollectorResult {
    class Success(val deviceData: String) : DataCollectorResult()
    class Failure(val error: Exception) : DataCollectorResult()
}

class DataCollector(context: Context, authorization: String) {
    /** Answers after it returns, on the main thread, as the SDK does. */
    fun collectDeviceData(context: Context, request: DataCollectorRequest, callback: (DataCollectorResult) -> Unit) {
        // Ignores authorization and request, unlike the SDK, which first fetches merchant
        // configuration.
        Handler(Looper.getMainLooper()).post {
            callback(DataCollectorResult.Success(JSONObject().put("correlation_id", UUID.randomUUID().toString().replace("-", "")).toString()))
        }
    }
}

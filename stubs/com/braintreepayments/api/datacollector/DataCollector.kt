// Stand-in for Braintree's Android SDK 5 data collector (not served here): device data made on the device.
package com.braintreepayments.api.datacollector

import android.content.Context
import org.json.JSONObject
import java.util.UUID

class DataCollectorRequest(val hasUserLocationConsent: Boolean)

sealed class DataCollectorResult {
    class Success(val deviceData: String) : DataCollectorResult()
    class Failure(val error: Exception) : DataCollectorResult()
}

class DataCollector(context: Context, authorization: String) {
    /** Answers before it returns. */
    fun collectDeviceData(context: Context, request: DataCollectorRequest, callback: (DataCollectorResult) -> Unit) =
        callback(DataCollectorResult.Success(JSONObject().put("correlation_id", UUID.randomUUID().toString().replace("-", "")).toString()))
}

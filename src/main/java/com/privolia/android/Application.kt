/*
 * Starts the Flutter application process and, in onCreate, configures the MoEngage SDK with a
 * notification icon, a white colour and log settings, then installs it as the SDK's default
 * instance.
 */
package com.privolia.android

import android.graphics.Color

import com.moengage.core.DataCenter
import com.moengage.core.MoEngage
import com.moengage.core.config.LogConfig
import com.moengage.core.config.NotificationConfig

import io.flutter.app.FlutterApplication

class Application : FlutterApplication() {
    override fun onCreate() {
        super.onCreate()
        // Create an instance of moEngageBuilder
        val moEngageBuilder = MoEngage.Builder(this, "YOUR_MOENGAGE_APP_ID", DataCenter.DATA_CENTER_4)
            .configureNotificationMetaData(
                NotificationConfig(R.drawable.icon_android, Color.WHITE)
            ).configureLogs(LogConfig(5, true))

        // Initialialise moengage SDK instance using moEngageBuilder
        val moEngage = moEngageBuilder.build()
        // The default instance is set after super.onCreate, once for each process start.
        MoEngage.initialiseDefaultInstance(moEngage)
    }
}

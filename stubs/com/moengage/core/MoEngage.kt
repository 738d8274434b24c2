// Stand-in for the MoEngage SDK (not served here): keeps the configured instance as the default,
// whose settings the push stand-ins use.
package com.moengage.core

import android.app.Application
import com.moengage.core.config.LogConfig
import com.moengage.core.config.NotificationConfig

class MoEngage private constructor(builder: Builder) {
    val application = builder.application
    val appId = builder.appId
    val dataCenter = builder.dataCenter
    val notificationConfig = builder.notificationConfig
    val logConfig = builder.logConfig

    class Builder(val application: Application, val appId: String, val dataCenter: DataCenter) {
        internal var notificationConfig: NotificationConfig? = null
        internal var logConfig: LogConfig? = null

        fun configureNotificationMetaData(config: NotificationConfig) = apply { notificationConfig = config }

        fun configureLogs(config: LogConfig) = apply { logConfig = config }

        fun build() = MoEngage(this)
    }

    companion object {
        /** The instance that push handling uses, once the app has initialised one. */
        @JvmStatic
        var defaultInstance: MoEngage? = null
            private set

        @JvmStatic
        fun initialiseDefaultInstance(moEngage: MoEngage) {
            // This stub only stores the instance, whereas MoEngage's SDK also starts its own work
            // for the account here.
            defaultInstance = moEngage
        }
    }
}

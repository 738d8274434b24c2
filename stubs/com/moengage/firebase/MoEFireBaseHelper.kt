// Stand-in for MoEngage's Firebase module (not served here): keeps the push token of the default
// instance and shows MoEngage's push payloads as notifications.
package com.moengage.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.moengage.core.MoEngage
import com.moengage.pushbase.MoEPushHelper

class MoEFireBaseHelper private constructor() {

    /** Keeps the token for the default instance, across restarts. */
    fun passPushToken(context: Context, token: String) {
        // This stub only stores the token in the app's own preferences, whereas MoEngage's
        // Firebase module also sends it to MoEngage for the account so that pushes can reach the
        // device.
        prefs(context).edit().putString(tokenKey(), token).apply()
    }

    /** The token last passed for the default instance, or null. */
    fun getPushToken(context: Context): String? = prefs(context).getString(tokenKey(), null)

    /** Shows the payload's title and text with the default instance's small icon and colour. */
    fun passPushPayload(context: Context, payload: Map<String, String>) {
        val config = checkNotNull(MoEngage.defaultInstance?.notificationConfig) { "MoEngage is not initialised" }
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT))
        val notification = android.app.Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(config.smallIcon)
            .setColor(config.notificationColor)
            .setContentTitle(payload[MoEPushHelper.KEY_TITLE])
            .setContentText(payload[MoEPushHelper.KEY_TEXT])
            .setAutoCancel(true)
            .build()
        manager.notify(payload.hashCode(), notification)
    }

    private fun prefs(context: Context) = context.getSharedPreferences("moengage_push", Context.MODE_PRIVATE)

    private fun tokenKey() = "token_" + MoEngage.defaultInstance?.appId

    companion object {
        private const val CHANNEL_ID = "moe_default_channel"
        private val instance = MoEFireBaseHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}

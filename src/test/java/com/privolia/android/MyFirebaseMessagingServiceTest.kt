/*
 * Builds the messaging service under Robolectric, calls its callbacks directly, and reads the
 * MoEngage token store and the shadow notification manager. A new token must reach MoEngage. A
 * message becomes a notification only when its data carries push_from set to moengage, and then
 * shows its title, text and the app's small icon.
 */
package com.privolia.android

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.moengage.firebase.MoEFireBaseHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
    /**
     * A getter, so each read lists every notification posted so far.
     */
    private val notifications get() = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications

    private fun receive(data: Map<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(data).build())

    @Test
    fun newTokenReachesMoEngage() {
        service.onNewToken("token-42")
        assertEquals("token-42", MoEFireBaseHelper.getInstance().getPushToken(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun onlyMoEngagePayloadsBecomeNotifications() {
        // The same title and text without push_from post nothing.
        receive(mapOf("title" to "Sale", "text" to "Half price today"))
        assertEquals(0, notifications.size)

        receive(mapOf("push_from" to "moengage", "title" to "Sale", "text" to "Half price today"))
        val notification = notifications.single()
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(R.drawable.icon_android, notification.smallIcon.resId)
    }
}

/*
 * Starts the app once and checks that the MoEngage default instance carries the settings applied
 * at start. It also checks that a handler is registered on the engine's messenger for each of the
 * seven channel names.
 */
package com.privolia.android

import android.graphics.Color
import com.moengage.core.DataCenter
import com.moengage.core.MoEngage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startConfiguresMoEngageAndServesEveryChannel() {
        val run = AppRun()

        val moEngage = MoEngage.defaultInstance!!
        assertEquals("YOUR_MOENGAGE_APP_ID", moEngage.appId)
        assertEquals(DataCenter.DATA_CENTER_4, moEngage.dataCenter)
        assertEquals(R.drawable.icon_android, moEngage.notificationConfig!!.smallIcon)
        assertEquals(Color.WHITE, moEngage.notificationConfig!!.notificationColor)
        assertEquals(5, moEngage.logConfig!!.level)
        assertTrue(moEngage.logConfig!!.isEnabledForReleaseBuild)
        // The name is passed as the assertion message, so a failure shows which channel has no
        // handler.
        for (channel in listOf("hkt", "asiapay", "paypal", "frontend_dynamic_yield", "braintree", "yesstyleplugin", "com.privolia/OCXInfinity")) {
            assertTrue(channel, run.messenger.hasMessageHandler(channel))
        }
    }
}

/*
 * Sets the active network's capabilities to null on the shadow connectivity manager, as when a
 * network drops between being found and being read. The connection type is expected to come back
 * as unknown rather than failing.
 */
package com.oracle.cx.mobilesdk

import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ORAClientInfoTest {
    @Test
    fun aNetworkGoneBeforeItsCapabilitiesAreReadIsUnknown() {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, null)
        assertEquals("unknown", ORAClientInfo.getConnectionType(context))
    }
}

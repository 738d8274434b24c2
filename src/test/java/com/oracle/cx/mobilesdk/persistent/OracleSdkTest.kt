/*
 * Calls two SDK entry points directly. The infinity config container loads the bundled config
 * file, then takes or ignores later JSON by its config_version. The web view bridge's ora
 * JavaScript interface turns page events into collector events. The AppRun field gives each test a
 * fresh app and empty collector singletons.
 */
package com.oracle.cx.mobilesdk.persistent

import android.webkit.WebView
import com.oracle.cx.mobilesdk.ORADataCollector
import com.oracle.cx.mobilesdk.ORAInfinityConfigSettings
import com.oracle.cx.mobilesdk.exceptions.ORARuntimeException
import com.privolia.android.AppRun
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The SDK's own calls that no channel reaches. */
@RunWith(RobolectricTestRunner::class)
class OracleSdkTest {
    private val run = AppRun()

    @Test
    fun infinitySectionLoadsByVersion() {
        val container = ORAInfinityDataContainer(run.activity)
        container.loadFromConfigFile()
        // Values from the bundled file come back as strings, the extra params as JSON text.
        assertEquals("true", container.getValue(ORAInfinityConfigSettings.MASK_IP_ENABLED))
        assertEquals("{\"wt.site\":\"privolia\"}", container.getValue(ORAInfinityConfigSettings.EXTRA_PARAMS))

        container.parseJsonString("""{"config_version": "1.1", "ORAINFINITY": {"ora_dc_mask_ip_enabled": "false"}}""")
        assertEquals("false", container.getValue(ORAInfinityConfigSettings.MASK_IP_ENABLED))
        // Version 1.1 replaces the section, so a key it leaves out reads as {}.
        assertEquals("{}", container.getValue(ORAInfinityConfigSettings.EXTRA_PARAMS))

        container.parseJsonString("""{"config_version": "0.9", "ORAINFINITY": {"ora_dc_mask_ip_enabled": "true"}}""")
        // 0.9 is below the stored 1.1, so this section is ignored.
        assertEquals("false", container.getValue(ORAInfinityConfigSettings.MASK_IP_ENABLED))

        // A version part that is no number is refused, not stored to break every later start.
        assertThrows(ORARuntimeException::class.java) {
            container.parseJsonString("""{"config_version": "2.a", "ORAINFINITY": {"ora_dc_mask_ip_enabled": "true"}}""")
        }
        assertEquals("false", container.getValue(ORAInfinityConfigSettings.MASK_IP_ENABLED))
    }

    @Test
    fun pageScriptTriggersAnEventThroughOra() {
        val webView = WebView(run.activity)
        ORADataCollector.getInstance().enableORAInWebView(webView)
        assertTrue(webView.settings.javaScriptEnabled)

        val ora = shadowOf(webView).getJavascriptInterface("ora")
        // The interface is reached only as Object, so its method is found by name and made
        // callable through reflection.
        val trigger = ora.javaClass.getMethod("triggerEvent", String::class.java).apply { isAccessible = true }
        // The reply is the built event as JSON text, with eventPath as wt.path and the
        // customParams merged in flat.
        val event = JSONObject(trigger.invoke(ora, """{"eventPath": "/web/promo", "customParams": {"slot": "top"}}""") as String)
        assertEquals("/web/promo", event.getString("wt.path"))
        assertEquals("top", event.getString("slot"))
        // The event counts once in the collector, which started empty for this test.
        assertEquals(1, ORADataCollector.getInstance().eventsCount)
    }
}

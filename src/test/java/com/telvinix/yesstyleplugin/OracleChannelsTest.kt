/*
 * Robolectric tests for two channels. "yesstyleplugin" covers start-up and the platform name.
 * "com.privolia/OCXInfinity" turns each trigger call into an ORADataCollector event and answers
 * the event's fields as a map of wt.* keys, or null for rejected input such as product type x.
 * `event` casts every answer to Map<String, String>?, so only calls whose value is such a map, or
 * null, are read through it. The later tests point the collector at a local CollectionServer and
 * call `flush`, which waits on the collector's task queue, so queued sends have finished before
 * the server or the queue count is checked.
 */
package com.telvinix.yesstyleplugin

import com.evdenor.manager.EvdeNorManager
import com.oracle.cx.collection.CollectionServer
import com.oracle.cx.mobilesdk.ORABaseConfigSettings
import com.oracle.cx.mobilesdk.ORADataCollector
import com.privolia.android.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OracleChannelsTest {
    private val run = AppRun()
    /**
     * Shared meta for triggers that only need a description.
     */
    private val meta = hashMapOf("description" to "Home")

    @Suppress("UNCHECKED_CAST")
    private fun event(method: String, arguments: Map<String, Any?> = emptyMap()) =
        run.call("com.privolia/OCXInfinity", method, HashMap(arguments)).value as Map<String, String>?

    private fun product(type: String) = hashMapOf(
        "type" to type, "subtotal" to listOf("10", "20"), "units" to listOf("1", "2"),
        "productId" to listOf("P1", "P2"), "productSku" to listOf("S1", "S2")
    )

    /** Waits for the collector's earlier tasks, which run in turn. */
    private fun flush() = ORADataCollector.getInstance().appendSessionParamsToUrlAsync("app://flush").get()

    @Test
    fun initializeBringsTheCollectorUpAndRegistersPush() {
        // Initialize answers "ORACORE", and the next assertions show it also sets the collector's
        // APP_NAME and registers with EvdeNorManager.
        assertEquals("ORACORE", run.call("yesstyleplugin", "Initialize").value)
        assertEquals("Privolia", ORABaseConfigSettings.APP_NAME.stringValue)
        assertTrue(EvdeNorManager.getInstance(run.activity.application).isRegistered)
        assertEquals("Android", run.call("yesstyleplugin", "PlatformVersion").value)
    }

    @Test
    fun lifecycleTriggersAnswerTheirEvents() {
        val app = mapOf("appName" to "Privolia")
        val page = mapOf("activityName" to "Home", "fragmentName" to "Cart")
        // mapOf keeps insertion order, so the names collected below line up with the expected
        // list.
        val events = mapOf(
            "triggerApplicationStartEvent" to app, "triggerApplicationEnterForegroundEvent" to app,
            "triggerApplicationEnterBackgroundEvent" to app, "triggerApplicationTerminateEvent" to app,
            "triggerApplicationErrorEvent" to app + ("errorMessage" to "boom"),
            "triggerActivityStartEvent" to page, "triggerActivityResumeEvent" to page,
            "triggerActivityPauseEvent" to page, "triggerActivityStopEvent" to page,
            "triggerFragmentStartEvent" to page, "triggerFragmentResumeEvent" to page,
            "triggerFragmentPauseEvent" to page, "triggerFragmentStopEvent" to page,
            "triggerNotificationEvent" to page + ("notificationMessage" to "opened")
        )
        val names = events.map { (method, arguments) ->
            val event = event(method, arguments)!!
            // Every event has to carry wt.dm and wt.ses_id; the method name labels any failure.
            assertTrue(method, event.containsKey("wt.dm") && event.containsKey("wt.ses_id"))
            event["wt.sys"]
        }
        // wt.sys holds the event kind, one per trigger in the order of the map.
        assertEquals(listOf("application_start", "application_foreground", "application_background",
            "application_terminate", "application_error", "activity_start", "activity_resume", "activity_pause",
            "activity_stop", "fragment_start", "fragment_resume", "fragment_pause", "fragment_stop", "notification"), names)
        // Extra arguments land in their own keys: errorMessage in wt.err, fragmentName in
        // wt.frag_n, notificationMessage in wt.ntf_st.
        assertEquals("boom", event("triggerApplicationErrorEvent", app + ("errorMessage" to "boom"))!!["wt.err"])
        assertEquals("Cart", event("triggerFragmentStartEvent", page)!!["wt.frag_n"])
        assertEquals("opened", event("triggerNotificationEvent", page + ("notificationMessage" to "opened"))!!["wt.ntf_st"])
    }

    @Test
    fun interactionAndCommerceTriggersAnswerTheBuildersFields() {
        assertEquals("Home", event("triggerScreenViewEvent", mapOf("meta" to meta, "contentGroup" to "Home"))!!["wt.scr_n"])
        assertEquals("Shoes", event("triggerContentViewEvent", mapOf("meta" to meta, "contentGroup" to "Shoes"))!!["wt.cg_n"])
        val search = event("triggerSearchEvent", mapOf("meta" to meta, "searchPhrase" to "boots", "searchResult" to "12"))!!
        assertEquals(listOf("boots", "12"), listOf(search["wt.oss"], search["wt.oss_r"]))
        // Button and drag-and-drop triggers need only meta; the test checks just their kind.
        assertEquals("button", event("triggerButtonClickEvent", mapOf("meta" to meta))!!["wt.sys"])
        assertEquals("drag_and_drop", event("triggerDragAndDropEvent", mapOf("meta" to meta))!!["wt.sys"])
        assertEquals("Spring", event("triggerAdClickEvent", mapOf("meta" to meta, "adName" to "Spring"))!!["wt.a_an"])
        val impression = event("triggerAdImpressionEvent", mapOf("meta" to meta, "adNames" to listOf("A", "B")))!!
        // Ad names join with ";" and each gets an impression count of 1, so two ads give 1;1.
        assertEquals(listOf("A;B", "1;1"), listOf(impression["wt.a_an"], impression["wt.a_ai"]))
        assertEquals("signup", event("triggerConversionEvent", mapOf("meta" to meta, "contentGroup" to "Home", "conversionName" to "signup"))!!["wt.conv"])
        // An eventPath inside meta becomes wt.path.
        assertEquals("/promo", event("triggerCustomEvent", mapOf("meta" to mapOf("eventPath" to "/promo")))!!["wt.path"])
        val added = event("triggerProductEvent", mapOf("meta" to meta, "contentGroup" to "Shoes", "productMeta" to product("a")))!!
        assertEquals(listOf("a", "10;20", "P1;P2"), listOf(added["wt.tx_e"], added["wt.tx_s"], added["wt.pn_id"]))
        val cart = event("triggerCartTransactionEvent", mapOf("meta" to meta, "contentGroup" to "Cart", "productMeta" to product("a"), "invoiceNumber" to "INV42"))!!
        // The cart event answers wt.tx_e p even though productMeta's type is a.
        assertEquals(listOf("p", "INV42", "S1;S2"), listOf(cart["wt.tx_e"], cart["wt.tx_i"], cart["wt.pn_sku"]))
        val media = event("triggerMediaEvent", mapOf("contentGroup" to "Video", "meta" to meta + mapOf("mediaName" to "Intro", "mediaType" to "mp4", "mediaEventType" to "play")))!!
        assertEquals(listOf("Intro", "mp4", "play"), listOf(media["wt.clip_n"], media["wt.clip_t"], media["wt.clip_ev"]))

        // Product type x and invoice INV-42 are rejected and answer null, where type a and INV42
        // were accepted above.
        assertNull(event("triggerProductEvent", mapOf("meta" to meta, "contentGroup" to "Shoes", "productMeta" to product("x"))))
        assertNull(event("triggerCartTransactionEvent", mapOf("meta" to meta, "contentGroup" to "Cart", "productMeta" to product("a"), "invoiceNumber" to "INV-42")))
    }

    @Test
    fun videoTriggersAnswerTheClipsFields() {
        // Durations travel as strings: 90 seconds and 1.5 minutes.
        val clip = mapOf("clipName" to "intro", "clipType" to "mp4", "clipCurrentDurationInSeconds" to "90", "clipCurrentDurationInMinutes" to "1.5")
        val steps = mapOf("Load" to "clip_load", "LoadMeta" to "clip_load_meta", "Play" to "clip_play", "Resume" to "clip_resume",
            "Pause" to "clip_pause", "Seek" to "clip_seek", "VolumeChange" to "clip_volume_change", "Quartile" to "clip_quartile",
            "Beacon" to "clip_beacon", "Completion" to "clip_complete", "Error" to "clip_error")
        // Each step builds the method name triggerVideo<step>Event, and wt.clip_id takes the
        // clipName.
        for ((step, name) in steps) {
            val event = event("triggerVideo${step}Event", mapOf("meta" to meta, "videoMeta" to clip))!!
            assertEquals(listOf(name, "intro"), listOf(event["wt.sys"], event["wt.clip_id"]))
        }
        val play = event("triggerVideoPlayEvent", mapOf("meta" to meta, "videoMeta" to clip))!!
        assertEquals(listOf("90", "1.5"), listOf(play["wt.clip_secs"], play["wt.clip_mins"]))
    }

    @Test
    fun eventsQueueAndReachTheServerUnlessPaused() {
        // use closes the server when the block ends, even when an assertion fails.
        CollectionServer().use { server ->
            assertEquals("True", run.call("com.privolia/OCXInfinity", "setSetting", hashMapOf("key" to "ora_dc_collection_url", "value" to server.url())).value)
            event("triggerButtonClickEvent", mapOf("meta" to meta))
            event("triggerCustomEvent", mapOf("meta" to meta))
            // Both events are queued, not sent.
            assertEquals(2, run.call("com.privolia/OCXInfinity", "getEventsCount").value)

            // While paused, scheduleSendAll leaves the queue alone; flush waits for that task, so
            // zero events at the server is the final state and not a count taken too early.
            event("pauseEventTransmission")
            event("scheduleSendAll")
            flush()
            assertEquals(0, server.events().size)

            // Resuming sends the queue in order; after flush the server has both events and the
            // queue is empty.
            event("resumeEventTransmission")
            flush()
            assertEquals(listOf("button", "custom"), server.events().map { it["wt.sys"] })
            assertEquals(0, run.call("com.privolia/OCXInfinity", "getEventsCount").value)
            assertEquals(true, run.call("com.privolia/OCXInfinity", "isRunning").value)
        }
    }

    @Test
    fun sessionLinksAndSettings() {
        // A triggered event exposes the current session id for the URL check.
        val session = event("triggerCustomEvent", mapOf("meta" to meta))!!["wt.ses_id"]
        val url = "https://shop.example/cart"
        val linked = run.call("com.privolia/OCXInfinity", "appendSessionParamsToUrl", hashMapOf("url" to url)).value as String
        // The session parameters are appended as a query, with wt.ses_id first and wt.ses_start
        // after it.
        assertTrue(linked, linked.startsWith("$url?wt.ses_id=$session&wt.ses_start="))
        // The async form answers the same URL.
        assertEquals(linked, run.call("com.privolia/OCXInfinity", "appendSessionParamsToUrlAsync", hashMapOf("url" to url)).value)

        assertEquals("True", run.call("com.privolia/OCXInfinity", "setSetting", hashMapOf("key" to "ora_dc_mask_ip_enabled", "value" to "true")).value)
        // Drains the collector's queue before the next event is triggered.
        flush()
        // With IP masking on, events carry dcsipa 1.
        assertEquals("1", event("triggerButtonClickEvent", mapOf("meta" to meta))!!["dcsipa"])
        // A value such as maybe is refused, and setSetting answers "False".
        assertEquals("False", run.call("com.privolia/OCXInfinity", "setSetting", hashMapOf("key" to "ora_dc_mask_ip_enabled", "value" to "maybe")).value)
    }
}

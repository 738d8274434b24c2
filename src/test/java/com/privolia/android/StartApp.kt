/*
 * Replays channel calls listed in a JSON file against the app AppRun starts and plays every screen
 * they start. It prints each reply, then how many events the local collection server got. After
 * each call its screens run, the looper drains, and the reply gets up to half a second.
 */
package com.privolia.android

import android.app.Activity
import com.oracle.cx.collection.CollectionServer
import com.oracle.cx.mobilesdk.ORADataCollector
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The README's start command, outside the normal test run: launches the app under Robolectric and
 * sends the channel calls of the JSON file that -Dcalls names, printing each reply.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private val run = AppRun()

    @Test
    fun start() {
        // The collector SDK sends to the replacement collection server, on this machine.
        val collector = CollectionServer()
        // Set before any call, so every event the calls cause goes to the local server.
        ORADataCollector.getInstance().setSetting("ora_dc_collection_url", collector.url(), false)
        // Without a calls property the file examples/calls.json is read; each entry needs channel
        // and method, while arguments may be left out.
        val calls = JSONArray(File(System.getProperty("calls") ?: "examples/calls.json").readText())
        for (i in 0 until calls.length()) {
            val call = calls.getJSONObject(i)
            val reply = run.call(call.getString("channel"), call.getString("method"), decode(call.opt("arguments")))
            runScreens(run.activity)
            run.idle()
            // Half a second rather than the default five, so a call that never answers doesn't
            // stall the run.
            run.await(reply, 500)
            println("${call.getString("channel")} ${call.getString("method")}: $reply")
        }
        // The collector's tasks run in turn, so this waits for the sends that the calls asked for.
        ORADataCollector.getInstance().appendSessionParamsToUrlAsync("app://flush").get()
        println("collection server received ${collector.events().size} events")
        collector.close()
    }

    /**
     * Runs each screen that caller started for a result and hands its result back, as Android
     * does. Another app's screen, which is not here, is left at once with no result.
     */
    private fun runScreens(caller: Activity) {
        while (shadowOf(caller).peekNextStartedActivityForResult() != null) {
            val intent = shadowOf(caller).peekNextStartedActivityForResult().intent
            // Only this app's screens can be built here; a null component counts as another app.
            if (intent.component?.packageName != caller.packageName) {
                run.answer(caller, Activity.RESULT_CANCELED)
                continue
            }
            val screen = run.open<Activity>()
            // Recursive, so whatever a screen starts is played out before that screen is closed.
            runScreens(screen.get())
            // The person comes back to a screen that waits on a page opened in another app.
            if (!screen.get().isFinishing) screen.pause().resume()
            // Runs work the resume posted before the result is handed back.
            run.idle()
            run.close(screen.get(), caller)
        }
    }

    /** JSON as Flutter's codec hands it over: maps, lists and plain values. */
    private fun decode(value: Any?): Any? = when (value) {
        is JSONObject -> HashMap<String, Any?>().also { map -> value.keys().forEach { map[it] = decode(value.get(it)) } }
        is JSONArray -> ArrayList<Any?>().also { list -> for (i in 0 until value.length()) list.add(decode(value.get(i))) }
        // JSON null becomes a plain null, as the codec would hand it over.
        JSONObject.NULL -> null
        else -> value
    }
}

package com.privolia.android

import android.app.Activity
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
    private val run by lazy { AppRun() }

    @Test
    fun start() {
        val calls = JSONArray(File(System.getProperty("calls") ?: "examples/calls.json").readText())
        for (i in 0 until calls.length()) {
            val call = calls.getJSONObject(i)
            val reply = run.call(call.getString("channel"), call.getString("method"), decode(call.opt("arguments")))
            runScreens(run.activity)
            run.idle()
            run.await(reply, 500)
            println("${call.getString("channel")} ${call.getString("method")}: $reply")
        }
    }

    /**
     * Runs each screen that caller started for a result and hands its result back, as Android
     * does. Another app's screen, which is not here, is left at once with no result.
     */
    private fun runScreens(caller: Activity) {
        while (shadowOf(caller).peekNextStartedActivityForResult() != null) {
            val intent = shadowOf(caller).peekNextStartedActivityForResult().intent
            if (intent.component?.packageName != caller.packageName) {
                run.answer(caller, Activity.RESULT_CANCELED)
                continue
            }
            val screen = run.open<Activity>()
            runScreens(screen.get())
            // The person comes back to a screen that waits on a page opened in another app.
            if (!screen.get().isFinishing) screen.pause().resume()
            run.idle()
            run.close(screen.get(), caller)
        }
    }

    /** JSON as Flutter's codec hands it over: maps, lists and plain values. */
    private fun decode(value: Any?): Any? = when (value) {
        is JSONObject -> HashMap<String, Any?>().also { map -> value.keys().forEach { map[it] = decode(value.get(it)) } }
        is JSONArray -> ArrayList<Any?>().also { list -> for (i in 0 until value.length()) list.add(decode(value.get(i))) }
        JSONObject.NULL -> null
        else -> value
    }
}

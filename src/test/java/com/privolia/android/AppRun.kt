/*
 * Starts the app once per instance under Robolectric and plays both the Dart side and Android
 * around it. Calls go through the engine's binary messenger with a Reply as callback, and screens
 * started for a result are built, recreated and closed by hand. Each step drains the main looper,
 * so posted work has run before a test reads anything. A map from screen to request code ties
 * open, recreate and close together.
 */
package com.privolia.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.oracle.cx.mobilesdk.ORABaseDataCollector
import com.oracle.cx.mobilesdk.ORADataCollector
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The app started as Android starts it (the Application, then MainActivity), the Dart side's calls
 * to its channels, and the screens those calls start for a result.
 */
class AppRun {
    init {
        // A new process: the collector SDK's singletons start empty.
        for (type in listOf(ORADataCollector::class.java, ORABaseDataCollector::class.java)) {
            // Without this, a collector built by an earlier test in the same process would carry
            // its state into this one.
            type.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Initializers and init blocks run in declaration order, so the singletons are cleared before
     * MainActivity starts.
     */
    val main = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = main.get()
    val messenger get() = activity.flutterEngine.dartExecutor.binaryMessenger

    /** Sends a call as the Dart side does; the reply holds the answer once one has come. */
    fun call(channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        messenger.send(channel, MethodCall(method, arguments), reply)
        idle()
        return reply
    }

    private val requestCodes = HashMap<Activity, Int>()

    /** Creates and resumes the app's own screen that was last started for a result. */
    fun <T : Activity> open(): ActivityController<T> {
        val started = shadowOf(activity).nextStartedActivityForResult
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.intent.component!!.className) as Class<T>
        // The request code is kept so close can answer the caller under the code it used.
        return Robolectric.buildActivity(type, started.intent).also { requestCodes[it.get()] = started.requestCode }.setup()
    }

    /**
     * Recreates a stopped screen from the state it saved, as Android does on a rotation while
     * another app is in front; the new screen, only created, answers the call the old one was
     * started for.
     */
    fun <T : Activity> recreate(screen: ActivityController<T>): ActivityController<T> {
        val state = Bundle().also { screen.saveInstanceState(it) }
        // destroy returns the same activity, so its code is moved from the old screen to the new
        // one.
        val requestCode = requestCodes.remove(screen.destroy().get())!!
        // Left only created, so a test can check what it starts before bringing it forward.
        return Robolectric.buildActivity(screen.get().javaClass, screen.get().intent).create(state)
            .also { requestCodes[it.get()] = requestCode }
    }

    /** Answers what caller last started for a result, as the started screen would. */
    fun answer(caller: Activity, resultCode: Int, data: Intent? = null) {
        val started = shadowOf(caller).nextStartedActivityForResult
        // Takes the start off the caller's list, so a second answer goes to the next start, if
        // any.
        shadowOf(caller).callOnActivityResult(started.requestCode, resultCode, data)
        idle()
    }

    /** Hands a finished screen's result back to the activity that started it. */
    fun close(screen: Activity, caller: Activity = activity) {
        // Throws if the screen was not opened or recreated here, or was already closed, since its
        // code is removed.
        shadowOf(caller).callOnActivityResult(requestCodes.remove(screen)!!, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until reply is answered (as from a background thread), for at most ms. */
    fun await(reply: Reply, ms: Long = 5000): Reply {
        val end = System.currentTimeMillis() + ms
        // Polls every 5 ms; with the default 5000 ms it stops after about five seconds and returns
        // the reply, possibly still unanswered.
        while (reply.kind == null && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            idle()
        }
        return reply
    }
}

/** What the Dart side receives for one call. */
class Reply : MethodChannel.Result {
    var kind: String? = null
    var value: Any? = null
    var message: String? = null

    override fun success(result: Any?) {
        kind = "success"
        value = result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        kind = "error"
        value = errorCode
        message = errorMessage
    }

    override fun notImplemented() {
        kind = "notImplemented"
    }

    /**
     * For example, error "E1" with message "bad" prints as error E1: bad, and success with a null
     * value prints as just success.
     */
    override fun toString() = if (kind == "error") "error $value: $message" else "$kind ${value ?: ""}".trim()
}

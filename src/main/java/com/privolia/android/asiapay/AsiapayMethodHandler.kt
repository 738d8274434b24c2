/*
 * Connects the "asiapay" Flutter method channel to an external payment app and answers each call
 * with a JSON string. The constructor opens the channel and registers the handler as an engine
 * plugin, and the engine-attach callback then routes channel calls to onMethodCall. A
 * "doOctopusPayment" call stores its reply, looks through the installed packages for the payment
 * app and opens the given URL for a result. onActivityResult answers the stored reply later. The
 * activity callbacks keep the current activity, which both the package lookup and the launch use.
 */
package com.privolia.android.asiapay

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.privolia.android.constant.ErrorCode

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

import org.json.JSONObject

class AsiapayMethodHandler(flutterEngine: FlutterEngine) : MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, ActivityAware, FlutterPlugin {
    /**
     * Tags the payment launch, so onActivityResult acts only on results that carry this code.
     */
    private val paymentRequestCode = 20240403
    /**
     * Holds the reply of the latest call; each onMethodCall overwrites it, and onActivityResult
     * answers whichever reply was stored last.
     */
    private lateinit var methodChannelResult: MethodChannel.Result
    private val channel : MethodChannel
    private var activity: Activity? = null
    private val logTag = "asiapay"

    init {
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "asiapay")
        flutterEngine.plugins.add(this)
    }

    /**
     * Builds the reply for a missing payment app, {"success":false,"errorCode":1000}, with the
     * code taken from MISSING_INSTALL_APP.
     */
    fun getMissingAppJson(): JSONObject {
        Log.i(logTag, "octopus app is missing")
        val octopusErrorJson = JSONObject()
        octopusErrorJson.put("success", false)
        octopusErrorJson.put("errorCode", ErrorCode.MISSING_INSTALL_APP.errorCode)
        return octopusErrorJson
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        methodChannelResult = result
        Log.i(logTag, "receive method call ${call.method}")
        if (call.method == "doOctopusPayment") {
            Log.i(logTag, "start process doOctopusPayment")
            val packageManager = activity?.packageManager
            val packages = packageManager!!.getInstalledPackages(0)
            var hasOctopusApp = false
            // This is a substring match, so any package whose name contains the searched name
            // counts, and the loop keeps scanning after a match.
            for (p in packages) {
                val packageName = p.packageName
                if (packageName.contains("com.octopuscards.nfc_reader")) {
                    hasOctopusApp = true
                }
            }
            Log.i(logTag, "hasOctopusApp=$hasOctopusApp")
            if (hasOctopusApp) {
                try {
                    // Opens the "url" argument as a VIEW intent; the success or failure reply
                    // comes later from onActivityResult, not from here.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(call.argument<String>("url")))
                    activity!!.startActivityForResult(intent, paymentRequestCode)
                } catch (e: ActivityNotFoundException) {
                    // When no activity can handle the URL, the caller gets the same missing-app
                    // reply as when the package is absent.
                    Log.i(logTag, "octopus app is missing")
                    result.success(getMissingAppJson().toString())
                }
            } else {
                result.success(getMissingAppJson().toString())
            }
        }
    }

    /**
     * For this handler's request code, RESULT_OK replies {"success":true} and any other result
     * code replies {"success":false}; results tagged with other request codes are not answered
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        if (requestCode == paymentRequestCode) {
            val json = JSONObject()
            if (resultCode == Activity.RESULT_OK) {
                Log.i(logTag, "processed payment")
                json.put("success", true)
                methodChannelResult.success(json.toString())
                return true
            } else {
                Log.i(logTag, "cannot process payment")
                json.put("success", false)
                methodChannelResult.success(json.toString())
                return false
            }
        }
        return false
    }

    /**
     * Without this registration onActivityResult is never called, and a started payment would
     * never get its reply.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this) // Register the listener
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    /**
     * After a configuration change the new activity needs the listener again, while the detach
     * callbacks only clear the activity field.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this) // Register the listener
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Calls on the "asiapay" channel reach onMethodCall only while the plugin is attached to
        // the engine; detaching clears the handler.
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}

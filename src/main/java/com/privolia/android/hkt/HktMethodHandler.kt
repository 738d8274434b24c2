/*
 * Connects the "hkt" Flutter method channel to two payment flows, and onActivityResult later
 * answers each of them with a JSON string. DO_SINGLE_PAYMENT forwards the call's argument map to
 * TapngoActivity, which runs the payment and returns its result string. DO_FPS_PAYMENT puts the
 * given URL in an "hk.com.hkicl" intent and launches it through a chooser. The constructor opens
 * the channel and registers the handler as an engine plugin, and the activity callbacks supply the
 * activity that launches both flows. The latest call's reply waits in one field until its request
 * code comes back.
 */
package com.privolia.android.hkt

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.util.Log

import com.privolia.android.constant.ErrorCode
import com.privolia.android.hkt.constant.HktMethodName
import com.privolia.android.hkt.constant.HktPaymentJsonKey
import com.privolia.android.hkt.constant.HktResultCode

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

import org.json.JSONObject

class HktMethodHandler(flutterEngine: FlutterEngine) : MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener, ActivityAware, FlutterPlugin {
    /**
     * Two request codes let onActivityResult tell the two flows apart; it returns false for
     * results tagged with any other code.
     */
    private val paymentRequestCode = 20240223
    private val fpsRequestCode = 20240222
    private val channel : MethodChannel
    /**
     * Overwritten by every call, so onActivityResult answers whichever reply was stored last.
     */
    private lateinit var paymentResult: MethodChannel.Result
    private var activity: Activity? = null
    private val logTag = "hkt"

    init {
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "hkt")
        flutterEngine.plugins.add(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        paymentResult = result
        if (call.method == HktMethodName.DO_SINGLE_PAYMENT.methodName) {
            Log.i(logTag, "start process DO_SINGLE_PAYMENT")
            // Runs only while an activity is attached; without one the call is answered as failed.
            this.activity?.let {
                val intent = Intent(
                    it, TapngoActivity::class.java
                )
                // Passes the whole argument map as the "data" extra; TapngoActivity reads the
                // sandbox flag, credentials and order fields from it.
                intent.putExtra(
                    "data", call.arguments as HashMap<*, *>
                )
                // TapngoActivity starts a payment only when this extra names DO_SINGLE_PAYMENT.
                intent.putExtra(HktPaymentJsonKey.METHOD.key, HktMethodName.DO_SINGLE_PAYMENT.methodName)
                Log.i(logTag, "start payment activity")
                it.startActivityForResult(intent, paymentRequestCode)
            } ?: paymentResult.success(JSONObject().put("success", false).toString())
        } else if (call.method == HktMethodName.DO_FPS_PAYMENT.methodName) {
            Log.i(logTag, "start process DO_FPS_PAYMENT")
            // A null here means no activity is attached, and that case gets the same missing-app
            // reply, errorCode 1000, as a failed launch.
            if (this.activity?.packageManager != null) {
                val intent= Intent("hk.com.hkicl")
                try {
                    intent.putExtra(HktPaymentJsonKey.URL.key, call.argument<String>(HktPaymentJsonKey.URL.key));
                    val chooser = Intent.createChooser(intent, "")
                    // An ActivityNotFoundException from this launch is caught below and answered
                    // with success false and errorCode 1000.
                    activity!!.startActivityForResult(chooser, fpsRequestCode)
                }catch (e: ActivityNotFoundException){
                    Log.i(logTag, "cannot open package manager")
                    val fpsErrorJson = JSONObject()
                    fpsErrorJson.put("success", false)
                    fpsErrorJson.put("errorCode", ErrorCode.MISSING_INSTALL_APP.errorCode)
                    paymentResult.success(fpsErrorJson.toString())
                }
            } else {
                Log.i(logTag, "packageManager is null")
                val fpsErrorJson = JSONObject()
                fpsErrorJson.put("success", false)
                fpsErrorJson.put("errorCode", ErrorCode.MISSING_INSTALL_APP.errorCode)
                paymentResult.success(fpsErrorJson.toString())
            }
        }
    }

    /**
     * An FPS result replies {"success":true} only when the result code is HktResultCode.SUCCESS
     * and an intent came back; any other FPS result replies success false. Both FPS branches
     * return true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        if (requestCode == fpsRequestCode) {
            val fpsSuccessJson = JSONObject()
            Log.i(logTag, "FPS on ActivityResult Received, code=$resultCode")
            if (resultCode == HktResultCode.SUCCESS.resultCode && intent != null){
                Log.i(logTag, "processed FPS payment")
                fpsSuccessJson.put("success", true)
                Log.i(logTag, "============= dataString=${intent.dataString}")
                paymentResult.success(fpsSuccessJson.toString())
                return true
            } else {
                fpsSuccessJson.put("success", false)
                Log.i(logTag, "============= dataString=${intent?.dataString}")
                paymentResult.success(fpsSuccessJson.toString())
                return true
            }
        } else if (requestCode == paymentRequestCode) {
            // The reply is the string TapngoActivity stored in the result intent. Any other code,
            // or a missing intent, as when the user backs out of the screen, replies success false.
            if (resultCode == HktResultCode.SUCCESS.resultCode && intent != null) {
                Log.i(logTag, "processed payment")
                Log.i(logTag, intent.getStringExtra(HktPaymentJsonKey.RESULT.key).toString())
                paymentResult.success(intent.getStringExtra(HktPaymentJsonKey.RESULT.key))
                return true
            } else if (resultCode == HktResultCode.FAIL.resultCode && intent != null) {
                // A FAIL code still forwards TapngoActivity's string. That string is JSON with
                // success false, or, when setup threw, plain text such as "payment fail, err
                // msg=...".
                Log.i(logTag, "cannot process payment")
                Log.i(logTag, intent.getStringExtra(HktPaymentJsonKey.RESULT.key).toString())
                paymentResult.success(intent.getStringExtra(HktPaymentJsonKey.RESULT.key))
                return true
            } else {
                Log.i(logTag, "payment cancelled, code=$resultCode")
                paymentResult.success(JSONObject().put("success", false).toString())
                return true
            }
        }
        return false
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // Adds the result listener for each newly attached activity, which onActivityResult needs
        // to receive the payment outcomes.
        activity = binding.activity
        binding.addActivityResultListener(this) // Register the listener
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this) // Register the listener
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The "hkt" channel handler is set only while the plugin is attached to the engine and is
        // cleared on detach.
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}

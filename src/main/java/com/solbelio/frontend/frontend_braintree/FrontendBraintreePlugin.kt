/*
 * Connects a Flutter method channel to a payment activity. Each call from Dart is matched to a
 * MethodCallMethod, its arguments are copied into Intent extras under JsonKey names, and
 * BraintreePluginFragmentActivity is started for a result. The call's Result is kept in a field
 * and answered later in onActivityResult, with the activity's "result" string on success or an
 * error otherwise. The activity lifecycle callbacks keep the current Activity and register this
 * object as its result listener, so an activity must be attached before a launch can start
 * anything. Only the Apple Pay query and unknown methods are answered at once.
 */
package com.solbelio.frontend.frontend_braintree

import android.app.Activity
import android.content.Intent
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class FrontendBraintreePlugin : FlutterPlugin, MethodCallHandler, ActivityAware,
  PluginRegistry.ActivityResultListener {
  companion object {
    /**
     * Tags launches from this plugin so that onActivityResult answers only results carrying this
     * code.
     */
    private const val CUSTOM_ACTIVITY_REQUEST_CODE = 11111111
    private const val _BRAINTREE = "braintree"
    /**
     * The Dart side must open its channel under this same name.
     */
    private const val _METHOD_CHANNEL_NAME = _BRAINTREE
  }

  private lateinit var channel : MethodChannel
  /**
   * Reply of the latest onMethodCall, kept until the launched activity returns; a new call before
   * then replaces it, so only the latest caller is answered.
   */
  private var result: Result? = null
  /**
   * Null while no activity is attached; every launch goes through a null-checked call and then
   * starts nothing.
   */
  private var activity: Activity? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, _METHOD_CHANNEL_NAME)
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    activity = null
  }

  override fun onMethodCall(methodCall: MethodCall, result: Result) {
    this.result = result
    // Built only when a launch needs it, so calls answered at once work with no activity attached.
    val intent by lazy { Intent(activity, BraintreePluginFragmentActivity::class.java) }
    // Null for any name not in MethodCallMethod, which falls to the else branch; for example,
    // "startApplePay" gets an error reply.
    val methodEnum = MethodCallMethod.byName(methodCall.method)
    when(methodEnum) {
      // Apple Pay is reported as unavailable here without launching anything.
      MethodCallMethod.IS_SUPPORT_APPLE_PAY -> result.success(false)
      MethodCallMethod.GET_DEVICE_DATA -> {
        // Device data needs only the method name and client token, so it skips addBasicIntentInfo
        // and sends no order total or currency.
        intent.putExtra(JsonKey.METHOD.key, MethodCallMethod.GET_DEVICE_DATA.methodName)
        intent.putExtra(JsonKey.CLIENT_TOKEN.key, methodCall.argument<String>(JsonKey.CLIENT_TOKEN.key))
        activity?.startActivityForResult(intent, CUSTOM_ACTIVITY_REQUEST_CODE)
      }
      MethodCallMethod.START_GOOGLE_PAY_PAYMENT -> {
        addBasicIntentInfo(intent, methodCall, MethodCallMethod.START_GOOGLE_PAY_PAYMENT)
        intent.putExtra(JsonKey.GOOGLE_PAY_ENVIRONMENT.key, methodCall.argument<String>(JsonKey.GOOGLE_PAY_ENVIRONMENT.key))
        intent.putExtra(JsonKey.GOOGLE_PAY_MERCHANT_ID.key, methodCall.argument<String>(JsonKey.GOOGLE_PAY_MERCHANT_ID.key))
        activity?.startActivityForResult(intent, CUSTOM_ACTIVITY_REQUEST_CODE)
      }
      MethodCallMethod.START_SOFORT_PAYMENT -> {
        addBasicIntentInfo(intent, methodCall, MethodCallMethod.START_SOFORT_PAYMENT)
        intent.putExtra(JsonKey.COUNTRY_CODE.key, methodCall.argument<String>(JsonKey.COUNTRY_CODE.key))
        intent.putExtra(JsonKey.MERCHANT_ACCOUNT_ID.key, methodCall.argument<String>(JsonKey.MERCHANT_ACCOUNT_ID.key))
        activity?.startActivityForResult(intent, CUSTOM_ACTIVITY_REQUEST_CODE)
      }
      MethodCallMethod.START_PAYPAL_PAYMENT -> {
        addBasicIntentInfo(intent, methodCall, MethodCallMethod.START_PAYPAL_PAYMENT)
        // Missing booleans become false, while missing strings go into the intent as null extras.
        intent.putExtra(JsonKey.IS_CHECKOUT_WITH_PAYPAL.key, methodCall.argument<Boolean>(JsonKey.IS_CHECKOUT_WITH_PAYPAL.key) ?: false)
        intent.putExtra(JsonKey.IS_VAULT.key, methodCall.argument<Boolean>(JsonKey.IS_VAULT.key) ?: false)
        intent.putExtra(JsonKey.IS_PAYPAL_CREDIT.key, methodCall.argument<Boolean>(JsonKey.IS_PAYPAL_CREDIT.key) ?: false)
        intent.putExtra(JsonKey.RECIPIENT_NAME.key, methodCall.argument<String>(JsonKey.RECIPIENT_NAME.key))
        intent.putExtra(JsonKey.LINE_1.key, methodCall.argument<String>(JsonKey.LINE_1.key))
        intent.putExtra(JsonKey.LINE_2.key, methodCall.argument<String>(JsonKey.LINE_2.key))
        intent.putExtra(JsonKey.CITY.key, methodCall.argument<String>(JsonKey.CITY.key))
        intent.putExtra(JsonKey.STATE.key, methodCall.argument<String>(JsonKey.STATE.key))
        intent.putExtra(JsonKey.POSTAL_CODE.key, methodCall.argument<String>(JsonKey.POSTAL_CODE.key))
        intent.putExtra(JsonKey.COUNTRY_CODE.key, methodCall.argument<String>(JsonKey.COUNTRY_CODE.key))
        intent.putExtra(JsonKey.PHONE.key, methodCall.argument<String>(JsonKey.PHONE.key))
        activity?.startActivityForResult(intent, CUSTOM_ACTIVITY_REQUEST_CODE)
      }
      MethodCallMethod.START_BLIK_PAYMENT -> {
        addBasicIntentInfo(intent, methodCall, MethodCallMethod.START_BLIK_PAYMENT)
        intent.putExtra(JsonKey.EMAIL.key, methodCall.argument<String>(JsonKey.EMAIL.key))
        intent.putExtra(JsonKey.COUNTRY_CODE.key, methodCall.argument<String>(JsonKey.COUNTRY_CODE.key))
        intent.putExtra(JsonKey.MERCHANT_ACCOUNT_ID.key, methodCall.argument<String>(JsonKey.MERCHANT_ACCOUNT_ID.key))
        intent.putExtra(JsonKey.FIRST_NAME.key, methodCall.argument<String>(JsonKey.FIRST_NAME.key))
        intent.putExtra(JsonKey.LAST_NAME.key, methodCall.argument<String>(JsonKey.LAST_NAME.key))
        activity?.startActivityForResult(intent, CUSTOM_ACTIVITY_REQUEST_CODE)
      }
      MethodCallMethod.START_P24_PAYMENT -> {
        addBasicIntentInfo(intent, methodCall, MethodCallMethod.START_P24_PAYMENT)
        intent.putExtra(JsonKey.EMAIL.key, methodCall.argument<String>(JsonKey.EMAIL.key))
        intent.putExtra(JsonKey.COUNTRY_CODE.key, methodCall.argument<String>(JsonKey.COUNTRY_CODE.key))
        intent.putExtra(JsonKey.MERCHANT_ACCOUNT_ID.key, methodCall.argument<String>(JsonKey.MERCHANT_ACCOUNT_ID.key))
        intent.putExtra(JsonKey.FIRST_NAME.key, methodCall.argument<String>(JsonKey.FIRST_NAME.key))
        intent.putExtra(JsonKey.LAST_NAME.key, methodCall.argument<String>(JsonKey.LAST_NAME.key))
        activity?.startActivityForResult(intent, CUSTOM_ACTIVITY_REQUEST_CODE)
      } else -> {
        Log.e(_BRAINTREE, "Method does not exist, method = ${methodCall.method}")
        // The error code is the channel name, and the message matches the logged one.
        result.error(_BRAINTREE, "Method does not exist, method = ${methodCall.method}", null)
      }
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
    // This registration is how onActivityResult receives the launched activity's outcome.
    binding.addActivityResultListener(this)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
    // A new binding after a configuration change needs the listener registered again.
    binding.addActivityResultListener(this)
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    // With no call pending, results are left for other listeners.
    if (result == null) return false
    if (requestCode == CUSTOM_ACTIVITY_REQUEST_CODE) {
      if (resultCode == Activity.RESULT_OK && data != null) {
        // Success needs both RESULT_OK and an intent; the intent's "result" string extra goes back
        // to Dart as it is, which may be null.
        result?.success(data.getStringExtra("result"))
        return true
      } else {
        // Any other outcome replies with an error: the activity's "error" extra or, with none, as
        // when the user backs out of the screen, a cancel.
        result?.error(_BRAINTREE, data?.getStringExtra("error") ?: "user canceled payment", null)
      }
    }
    // Other request codes are not handled here.
    return false
  }

  /**
   * Puts the extras shared by every payment launch: the method name, client token, order total and
   * currency code, each read from the call as a string. An absent argument becomes a null extra.
   */
  private fun addBasicIntentInfo(
    intent: Intent,
    method: MethodCall,
    type: MethodCallMethod
  ) {
    intent.putExtra(JsonKey.METHOD.key, type.methodName)
    intent.putExtra(JsonKey.CLIENT_TOKEN.key, method.argument<String>(JsonKey.CLIENT_TOKEN.key))
    intent.putExtra(JsonKey.ORDER_TOTAL.key, method.argument<String>(JsonKey.ORDER_TOTAL.key))
    intent.putExtra(JsonKey.CURRENCY_CODE.key, method.argument<String>(JsonKey.CURRENCY_CODE.key))
  }

}

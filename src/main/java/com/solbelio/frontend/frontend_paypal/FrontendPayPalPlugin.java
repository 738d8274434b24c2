/*
 * Bridges a Flutter method channel named "paypal" to a PayPal checkout screen. Attaching to the
 * engine makes this object the channel handler. Attaching to an activity stores that activity and
 * registers for its results. A "startPayPalRestPayment" call copies the client ID, order ID and
 * sandbox and pay-later flags into an intent, launches PayPalFragmentActivity for a result and
 * keeps the channel reply. onActivityResult later answers that reply with the screen's outcome, so
 * an activity must be attached before the call.
 */
package com.solbelio.frontend.frontend_paypal;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FrontendPayPalPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {
  private static final String _METHOD_CHANNEL_NAME = "paypal";
  private static final String _PAYPAL_PREFIX = "PayPal";
  /**
   * Tags the launch so onActivityResult answers only for the checkout screen started here.
   */
  private static final int CUSTOM_ACTIVITY_REQUEST_CODE = 22222222;

  private MethodChannel channel;

  private Activity m_activity;
  /**
   * Pending reply of the most recent call; every call overwrites it, and onActivityResult replies
   * through it.
   */
  private MethodChannel.Result m_result;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), _METHOD_CHANNEL_NAME);
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    m_activity = null;
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Stored before the switch, so an unknown method also replaces any pending reply.
    m_result = result;
    switch (call.method) {
      case "startPayPalRestPayment":
        // Built here, where a launch needs it, so other calls work with no activity attached.
        Intent intent = new Intent(m_activity, PayPalFragmentActivity.class);
        intent.putExtra(JsonKey.METHOD.getKey(), MethodCallMethod.START_PAYPAL_REST_PAYMENT.getMethodName());
        intent.putExtra(JsonKey.CLIENT_ID.getKey(), (String)call.argument(JsonKey.CLIENT_ID.getKey()));
        intent.putExtra(JsonKey.ORDER_ID.getKey(), (String)call.argument(JsonKey.ORDER_ID.getKey()));
        // Both flags are unboxed directly, so the call must supply them; a missing one throws
        // before anything launches.
        intent.putExtra(JsonKey.IS_SANDBOX.getKey(), ((Boolean)call.argument(JsonKey.IS_SANDBOX.getKey())).booleanValue());
        intent.putExtra(JsonKey.IS_PAYLATER.getKey(), ((Boolean)call.argument(JsonKey.IS_PAYLATER.getKey())).booleanValue());
        m_activity.startActivityForResult(intent, CUSTOM_ACTIVITY_REQUEST_CODE);
        break;
      default:
        Log.e(_PAYPAL_PREFIX, "Method does not exist, method = " + call.method);
        result.error(_PAYPAL_PREFIX, "Method does not exist, method = " + call.method, null);
    }
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    m_activity = binding.getActivity();
    // Registering here routes the checkout screen's result back to onActivityResult.
    binding.addActivityResultListener(this);
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    m_activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    m_activity = binding.getActivity();
    binding.addActivityResultListener(this);
  }

  @Override
  public void onDetachedFromActivity() {
    m_activity = null;
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    // With no call ever made there is no reply to send, so the result is left to other listeners.
    if (m_result == null) {
      return false;
    }
    if (requestCode == CUSTOM_ACTIVITY_REQUEST_CODE) {
      // Success path: the screen's "result" extra, a JSON string holding the order ID, goes back
      // unchanged. Only this case reports the result as handled.
      if (resultCode == Activity.RESULT_OK && data != null) {
        m_result.success(data.getStringExtra("result"));
        return true;
      }

      // A failure replies with the "error" extra; a non-OK result without one, as when the user
      // backs out or the screen finishes early, is a cancel. Both return false.
      if (data != null && data.getStringExtra("error") != null) {
        m_result.error(_PAYPAL_PREFIX, data.getStringExtra("error"), null);
      } else {
        m_result.error(_PAYPAL_PREFIX, "User cancelled the payment.", null);
      }
    }

    return false;
  }
}

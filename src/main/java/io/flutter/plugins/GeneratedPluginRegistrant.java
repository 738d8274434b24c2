package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's plugin registrant, as Flutter's tool writes it in a Flutter build.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new com.solbelio.frontend.frontend_braintree.FrontendBraintreePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin frontend_braintree, com.solbelio.frontend.frontend_braintree.FrontendBraintreePlugin", e);
    }
  }
}

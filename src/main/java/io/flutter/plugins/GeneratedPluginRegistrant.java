/*
 * Adds the app's four plugins to one engine in a fixed order. Each sits in its own try block, so a
 * plugin that throws while registering is only logged and the rest still load. Three go straight
 * into the engine's plugin registry; DynamicYieldPlugin registers through a registrar taken from a
 * shim registry that wraps the same engine.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * The app's plugin registrant, as Flutter's tool writes it in a Flutter build.
 */
public final class GeneratedPluginRegistrant {
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(FlutterEngine flutterEngine) {
    // Created once before any plugin, and used only by the registrar-style registration below.
    ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
    try {
      flutterEngine.getPlugins().add(new com.solbelio.frontend.frontend_paypal.FrontendPayPalPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin frontend_paypal, com.solbelio.frontend.frontend_paypal.FrontendPayPalPlugin", e);
    }
    try {
      // The registrar is keyed by the plugin's full class name.
      com.norrevan.dynamicyield.DynamicYieldPlugin.registerWith(shimPluginRegistry.registrarFor("com.norrevan.dynamicyield.DynamicYieldPlugin"));
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin frontend_dynamic_yield, com.norrevan.dynamicyield.DynamicYieldPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.solbelio.frontend.frontend_braintree.FrontendBraintreePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin frontend_braintree, com.solbelio.frontend.frontend_braintree.FrontendBraintreePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.telvinix.yesstyleplugin.YesstylepluginPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin yesstyleplugin, com.telvinix.yesstyleplugin.YesstylepluginPlugin", e);
    }
  }
}

/*
 * Sets up each engine the activity creates in a fixed order: the base setup, then every plugin
 * from the generated registrant, then the two payment handlers, all on the same engine.
 */
package com.privolia.android

import com.privolia.android.asiapay.AsiapayMethodHandler
import com.privolia.android.hkt.HktMethodHandler

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

/**
 * The app's start: registers the Flutter plugins and the app's own channel handlers on the engine.
 */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // Nothing keeps the handler objects; only what their constructors do with the engine
        // lasts.
        HktMethodHandler(flutterEngine)
        AsiapayMethodHandler(flutterEngine)
    }
}

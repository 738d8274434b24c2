/*
 * Both lifecycle callbacks are empty, so adding this plugin to an engine or removing it changes
 * nothing and keeps no state.
 */
package com.telvinix.yesstyleplugin;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The Responsys side of the plugin, which YesstylepluginPlugin adds to the engine; it serves no
 * channel methods.
 */
public class OCXFlutterResponsysActivity implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}

// Stand-in for Flutter's engine (not served here): registrars for older plugins on a new engine.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry {
    private final FlutterEngine engine;

    public ShimPluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    public PluginRegistry.Registrar registrarFor(String pluginKey) {
        // The key is ignored here, while Flutter's shim throws when a plugin key is used twice.
        return new PluginRegistry.Registrar() {
            @Override
            public Activity activity() {
                ActivityPluginBinding binding = engine.getPlugins().getActivityPluginBinding();
                return binding == null ? null : binding.getActivity();
            }

            @Override
            public BinaryMessenger messenger() {
                return engine.getDartExecutor().getBinaryMessenger();
            }
        };
    }
}

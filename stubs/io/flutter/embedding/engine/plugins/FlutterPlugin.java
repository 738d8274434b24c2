// Stand-in for Flutter's engine (not served here): a plugin attached to an engine.
package io.flutter.embedding.engine.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /**
     * Unlike Flutter's binding, this stub takes only the engine and offers no
     * getApplicationContext.
     */
    class FlutterPluginBinding {
        private final FlutterEngine engine;

        FlutterPluginBinding(FlutterEngine engine) {
            this.engine = engine;
        }

        public BinaryMessenger getBinaryMessenger() {
            return engine.getDartExecutor().getBinaryMessenger();
        }

        public FlutterEngine getFlutterEngine() {
            return engine;
        }
    }
}

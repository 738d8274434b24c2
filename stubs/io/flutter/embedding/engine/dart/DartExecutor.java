// Stand-in for Flutter's engine (not served here): runs no Dart; its messenger hands each call to
// the handler set on its channel, on the calling thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public boolean hasMessageHandler(String channel) {
        return handlers.containsKey(channel);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            // Runs the handler on the caller's thread, while Flutter's messenger delivers Dart's
            // calls on the platform thread by default.
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            // As the engine does, a handler that throws is answered with an error.
            reply.error("error", e.getMessage(), null);
        }
    }
}

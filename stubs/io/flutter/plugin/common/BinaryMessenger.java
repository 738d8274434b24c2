// Stand-in for Flutter's engine (not served here): the messenger between Dart and the host. With no
// Dart side and no codec, calls travel as MethodCall objects.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** True while a handler is set on the channel. */
    boolean hasMessageHandler(String channel);

    /**
     * The Dart side's entry point: delivers the call to the channel's handler and its answer to
     * reply; a channel without a handler answers notImplemented, as a missing plugin does.
     */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}

// Stand-in for Flutter's engine (io.flutter.plugin.common.BinaryMessenger): Flutter is not served
// by any registry here. It routes decoded calls by channel name instead of encoded messages.
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/** Routes calls between Dart's side and the native handlers by channel name. */
public final class BinaryMessenger {
    /** Receives what native code sends to Dart with MethodChannel.invokeMethod. */
    public interface DartReceiver {
        void receive(String channel, MethodCall call);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    @Nullable
    public DartReceiver dartReceiver;

    void setMethodCallHandler(String channel, @Nullable MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    void sendToDart(String channel, String method, @Nullable Object arguments) {
        if (dartReceiver != null) {
            dartReceiver.receive(channel, new MethodCall(method, arguments));
        }
    }

    /** Dart's side: sends a call on a channel. A channel with no handler answers notImplemented. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}

// Stand-in for Flutter's engine (io.flutter.plugin.common.MethodChannel): Flutter is not served by
// any registry here. Only the members the project calls.
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

/** A named channel between native code and Dart, carried by a BinaryMessenger. */
public final class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Calls from Dart on this channel go to handler; null removes it. */
    public void setMethodCallHandler(@Nullable MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    /** Sends a call from native code to Dart on this channel. */
    public void invokeMethod(String method, @Nullable Object arguments) {
        messenger.sendToDart(name, method, arguments);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one call: exactly one of its methods is called. */
    public interface Result {
        void success(@Nullable Object result);

        void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

        void notImplemented();
    }
}

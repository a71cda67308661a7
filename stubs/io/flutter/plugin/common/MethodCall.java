// Stand-in for Flutter's engine (io.flutter.plugin.common.MethodCall): Flutter is not served by any
// registry here. Only the members the project calls.
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

import java.util.Map;

/** A call on a method channel: the method's name and its arguments, usually a map. */
public final class MethodCall {
    public final String method;
    @Nullable
    public final Object arguments;

    public MethodCall(String method, @Nullable Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key of the arguments map, or null when there are none or no such key. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // A JSONObject throws here; Flutter's reads it.
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}

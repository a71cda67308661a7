package app.bridge.method;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.RequiresApi;

/**
 * Holds the foreground-start path that NativeMethodCallHandler takes from API 26 on. The names are
 * obfuscated and kept as the handler writes them.
 */
public final class H {
    public static final class a_2 {
        /** Starts the service with Context.startForegroundService. */
        @RequiresApi(26)
        public static void s(Context ctx, Intent intent) {
            ctx.startForegroundService(intent);
        }
    }
}

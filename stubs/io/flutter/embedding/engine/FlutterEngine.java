// Stand-in for Flutter's engine (io.flutter.embedding.engine.FlutterEngine): Flutter is not served
// by any registry here. It runs no Dart code; it holds the messenger that Dart's side uses.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public final class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * Ignores context, unlike Flutter's engine.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}

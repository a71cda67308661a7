// Stand-in for Flutter's engine (io.flutter.embedding.engine.dart.DartExecutor): Flutter is not
// served by any registry here. It only hands out the engine's messenger.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public final class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}

package ioutil;

import androidx.annotation.Nullable;

import streams.BufferedSource;
import streams.InputStreamSource;

import java.io.Closeable;
import java.io.IOException;

public final class Streams {
    public static BufferedSource buffer(InputStreamSource source) {
        return new BufferedSource(source);
    }

    /**
     * Closes closeable after a failure: a failure to close is added to cause as suppressed, so
     * cause stays the one thrown. With no cause a failure to close is thrown.
     */
    public static void closeFinally(@Nullable Closeable closeable, @Nullable Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }
}

package streams;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A source of bytes read from an InputStream under a timeout.
 */
public final class InputStreamSource implements Closeable {
    public final InputStream  stream;
    public final Timeout      timeout;

    public InputStreamSource(InputStream stream, Timeout timeout) {
        this.stream  = stream;
        this.timeout = timeout;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}

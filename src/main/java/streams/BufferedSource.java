package streams;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads whole values from a source through a buffer. A read past the end throws EOFException.
 */
public final class BufferedSource implements Closeable {
    private final InputStreamSource  source;
    private final DataInputStream    input;

    public BufferedSource(InputStreamSource source) {
        this.source = source;
        this.input  = new DataInputStream(new BufferedInputStream(source.stream));
    }

    /** Four bytes, big-endian. */
    public int readInt() throws IOException {
        return input.readInt();
    }

    public ByteString readByteString(long byteCount) throws IOException {
        byte[] bytes = new byte[Math.toIntExact(byteCount)];
        input.readFully(bytes);
        return new ByteString(bytes);
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}

package streams;

import java.nio.charset.StandardCharsets;

/**
 * Bytes read from a source; the array is not copied, so it must not be changed.
 */
public final class ByteString {
    public final byte[]  bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public String utf8() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}

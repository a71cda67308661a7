package http;

/**
 * A request body from bytes.
 */
public final class RequestPayload {
    public final byte[]  bytes;

    public RequestPayload(byte[] bytes) {
        this.bytes = bytes;
    }

    public long contentLength() {
        return bytes.length;
    }
}

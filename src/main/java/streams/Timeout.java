package streams;

/**
 * How long a source may block. This one sets no deadline: reads wait as long as the stream does.
 */
public final class Timeout {
}

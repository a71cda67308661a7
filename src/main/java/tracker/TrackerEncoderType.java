package tracker;

/**
 * Which event queue a log line comes from; the queue's encoder thread is named after it.
 */
public enum TrackerEncoderType {
    BIZ
}

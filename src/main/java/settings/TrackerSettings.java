package settings;

/**
 * The settings that TrackerConfig carries; nothing reads any of them yet.
 */
public final class TrackerSettings {
}

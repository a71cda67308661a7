package tracker;

import androidx.annotation.NonNull;

/**
 * The network part shared by every kind 1 TrackerEvent; a caller sets networkType when it changes.
 */
public final class TrackerEventNetwork {
    private static final TrackerEventNetwork DEFAULT = new TrackerEventNetwork();

    public String  networkType;

    public static TrackerEventNetwork getDefault() {
        return DEFAULT;
    }

    @Override
    @NonNull
    public final String toString() {
        return "TrackerEventNetwork{networkType=" + '\'' + networkType + '\'' + '}';
    }
}

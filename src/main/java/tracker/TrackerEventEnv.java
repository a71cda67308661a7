package tracker;

import androidx.annotation.NonNull;

/**
 * A snapshot of when an event was tracked, taken on the thread that calls current().
 */
public final class TrackerEventEnv {
    public final long  timeMillis;

    private TrackerEventEnv(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public static TrackerEventEnv current() {
        return new TrackerEventEnv(System.currentTimeMillis());
    }

    @Override
    @NonNull
    public final String toString() {
        return "TrackerEventEnv{timeMillis=" + timeMillis + '}';
    }
}

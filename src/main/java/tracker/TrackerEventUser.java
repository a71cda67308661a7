package tracker;

import androidx.annotation.NonNull;

/**
 * The user part shared by every kind 1 TrackerEvent; a caller sets userId once signed in.
 */
public final class TrackerEventUser {
    private static final TrackerEventUser DEFAULT = new TrackerEventUser();

    public String  userId;

    public static TrackerEventUser getDefault() {
        return DEFAULT;
    }

    @Override
    @NonNull
    public final String toString() {
        return "TrackerEventUser{userId=" + '\'' + userId + '\'' + '}';
    }
}

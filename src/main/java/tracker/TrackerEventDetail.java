package tracker;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * What one tracked event says: its kind, a caller's own kind and data, and a map of values.
 */
public final class TrackerEventDetail {
    public int                      kind;
    public String                   customKind;
    public String                   customData;
    public HashMap                  data;

    @Override
    @NonNull
    public final String toString() {
        return "TrackerEventDetail{" +
                "kind="             + kind              +
                ", customKind="     + '\''              + customKind    + '\'' +
                ", customData="     + '\''              + customData    + '\'' +
                ", data="           + data              +
                '}';
    }
}

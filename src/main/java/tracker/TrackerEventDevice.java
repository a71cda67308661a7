package tracker;

import androidx.annotation.NonNull;

/**
 * The device half of TrackerConfig. DEFAULT is shared by every kind 1 TrackerEvent, so setting its
 * fields changes every event.
 */
public final class TrackerEventDevice {
    public static final TrackerEventDevice DEFAULT = new TrackerEventDevice();

    public String  deviceId;
    public String  osVersionName;
    public int     osVersionCode;
    public String  model;

    @Override
    @NonNull
    public final String toString() {
        return "TrackerEventDevice{" +
                "deviceId="         + '\''              + deviceId      + '\'' +
                ", osVersionName="  + '\''              + osVersionName + '\'' +
                ", osVersionCode="  + osVersionCode     +
                ", model="          + '\''              + model         + '\'' +
                '}';
    }
}

package logging;

import android.util.Log;

/**
 * Writes the tracker's lines to Android's log under one tag.
 */
public final class TrackerLog {
    public static final String TAG = "Tracker";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}

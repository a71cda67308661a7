/*
 * Per-app details attached to tracking events: business app id, version name and code, and a
 * random UUID string fixed when each object is created.
 */
package tracker;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class TrackerEventApp implements Cloneable {
    /**
     * Built once at class initialization, so every use of DEFAULT sees the same instanceId.
     */
    public static final TrackerEventApp DEFAULT = new TrackerEventApp();

    public int appIdBiz = 0;

    public String  appVersionName;
    public int     appVersionCode;

    @NonNull
    public final String instanceId = UUID.randomUUID().toString();

    @Override
    @NonNull
    public final String toString() {
        // instanceId is printed under the label startId, and channel and appAbi are always the
        // literal 'null'.
        return "TrackerEventApp{" +
                "appIdBiz="         + appIdBiz          +
                ", appVersionName=" + '\''              + appVersionName + '\'' +
                ", appVersionCode=" + appVersionCode    +
                ", channel='null'"                      +
                ", appAbi='null'"                       +
                ", startId="        + '\''              + instanceId     + '\'' +
                '}';
    }
}

/*
 * Plain mutable holder of device, OS and app details and the tracker settings, reachable through
 * the static instance field.
 */
package tracker;

import androidx.annotation.NonNull;

import settings.TrackerSettings;

public final class TrackerConfig {
    /**
     * Shared slot for one configuration; it starts null and is not assigned anywhere in this
     * class.
     */
    public static TrackerConfig     instance;
    public String                   deviceId;
    public String                   osVersionName;
    public int                      osVersionCode;
    public String                   model;
    public int                      appIdBiz;
    public String                   appVersionName;
    public int                      appVersionCode;
    public TrackerSettings          config;

    @Override
    @NonNull
    public final String toString() {
        // The text also names deviceAbi, brand, channel and appAbi, which have no field here, so
        // each is always written as the literal 'null'; a null config prints as null through
        // string concatenation.
        return "TrackerConfig{" +
                "deviceId='"            + deviceId          + '\'' +
                ", osVersionName='"     + osVersionName     + '\'' +
                ", osVersionCode="      + osVersionCode     +
                ", deviceAbi='null'"                        +
                ", brand='null'"                            +
                ", model='"             + model             + '\'' +

                ", appIdBiz="           + appIdBiz          +
                ", appVersionName='"    + appVersionName    + '\'' +
                ", appVersionCode="     + appVersionCode    +
                ", channel='null'"                          +
                ", appAbi='null'"                           +

                ", config="             + config                + '}';
    }
}

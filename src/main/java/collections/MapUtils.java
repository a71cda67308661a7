package collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
    /** An unmodifiable copy of map in its order, or EmptyMaps.INSTANCE when it is empty. */
    public static Map toMap(Map map) {
        if (map.isEmpty()) {
            return EmptyMaps.INSTANCE;
        }
        return Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }
}

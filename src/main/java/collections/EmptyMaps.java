package collections;

import java.util.Collections;
import java.util.Map;

/**
 * The one empty map that requests without tags share.
 */
public final class EmptyMaps {
    public static final Map<Object, Object> INSTANCE = Collections.emptyMap();
}

/*
 * Holds player string metadata behind a read-only map view, so writes through values throw
 * UnsupportedOperationException.
 */
package ads.api;

import java.util.Collections;
import java.util.Map;

public final class PlayerMetaData {
    public final Map<String, String> values;

    public PlayerMetaData(Map map, Builder builder) {
        this.values = Collections.unmodifiableMap(map);
    }

    public static final class Builder {
    }
}

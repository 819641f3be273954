/*
 * Adapts any String-keyed map to Map<String, String>. Each entrySet call builds a fresh
 * unmodifiable set in the source's iteration order, with each non-null value as its String.valueOf
 * text. AbstractMap's get and size work through that set, so each lookup copies every entry.
 */
package app.sdk.util;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A read-only view of a map, with each value as its text.
 */
public final class ReadOnlyMap extends AbstractMap<String, String> {

    private final Map<String, ?> map;

    public ReadOnlyMap(Map<String, ?> map) {
        this.map = map;
    }

    @Override
    public Set<Entry<String, String>> entrySet() {
        Set<Entry<String, String>> entries = new LinkedHashSet<>();
        for (Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            entries.add(new SimpleImmutableEntry<>(entry.getKey(), value == null ? null : String.valueOf(value)));
        }
        return Collections.unmodifiableSet(entries);
    }
}

/*
 * Ordered list of key-value pairs that allows repeated keys; each pair is an inner QueryParam that
 * uses the outer instance's type parameters.
 */
package ads.campaign.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Key value pairs
 *
 * @param <K> key
 * @param <V> value
 */
public final class QueryParams<K, V> {

    public final List<QueryParam> entries = new ArrayList<>();

    public QueryParams() {
    }

    public final class QueryParam {

        public K key;

        public V value;

        public QueryParam(final K key, final V value) {
            this.key = key;
            this.value = value;
        }
    }

}

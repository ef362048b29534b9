package ai.syrovia.nlu.util;

import java.util.AbstractMap;

/**
 * Key and value pair, e.g. the inclusive start and end offsets of a span.
 */
public class SimpleEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {

    private static final long serialVersionUID = 1L;

    public SimpleEntry(K key, V value) {
        super(key, value);
    }
}

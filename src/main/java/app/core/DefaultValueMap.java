package app.core;

import java.util.HashMap;

/**
 * A HashMap that returns the default value given to the constructor
 * when the requested key is not found.
 */
public class DefaultValueMap<K, V> extends HashMap<K, V> {
    public V defaultValue;

    public DefaultValueMap(V defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public V get(Object key) {
        // A key explicitly mapped to null returns null, not the default value.
        return containsKey(key) ? super.get(key) : defaultValue;
    }
}

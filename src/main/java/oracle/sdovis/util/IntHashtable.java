/*
 * Maps int keys, boxed as Integer, to objects through a HashMap; every method is synchronized, so
 * one instance can be shared by several threads.
 */
package oracle.sdovis.util;

import java.util.HashMap;

/**
 * A table keyed by int values.
 */
public class IntHashtable {
    private final HashMap<Integer, Object> map;

    public IntHashtable(int initialCapacity) {
        map = new HashMap<Integer, Object>(initialCapacity);
    }

    public synchronized Object put(int key, Object value) {
        return map.put(key, value);
    }

    public synchronized Object get(int key) {
        return map.get(key);
    }

    public synchronized void clear() {
        map.clear();
    }
}

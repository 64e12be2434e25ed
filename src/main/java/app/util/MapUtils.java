/*
 * Builds a new HashMap on each call, so callers own it and may change it. No entries give an empty
 * map, and null values are kept.
 */
package app.util;

import java.util.HashMap;

public final class MapUtils {
    /**
     * A map of the given entries; a later entry replaces an earlier one with the same key.
     */
    public static HashMap<String, Object> toMap(KeyValue... entries) {
        HashMap<String, Object> map = new HashMap<>();
        for (KeyValue entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }
}

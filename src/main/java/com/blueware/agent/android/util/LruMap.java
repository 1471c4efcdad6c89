/*
 * LinkedHashMap that drops its eldest entry when an insertion pushes its size above
 * LruCache.getCapacity for the owning cache; with accessOrder true, eldest means least recently
 * accessed.
 */
package com.blueware.agent.android.util;

import java.util.LinkedHashMap;
import java.util.Map;

class LruMap extends LinkedHashMap {

    private static final long serialVersionUID = 1L;
    final LruCache cache;

    LruMap(LruCache cache, int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
        this.cache = cache;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > LruCache.getCapacity(cache);
    }
}

/*
 * Key/value cache in which every public operation holds the cache's monitor and delegates to one
 * LruMap.
 */
package com.blueware.agent.android.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> {
    private int capacity;
    private LinkedHashMap<K, V> map;
    private static final float LOAD_FACTOR = 0.75f;

    public LruCache(int capacity) {
        this.capacity = capacity;
        // Sizes the map so that capacity entries stay under the load-factor threshold: capacity
        // 100 gives ceil(133.33) + 1 = 135.
        int mapCapacity = (int) Math.ceil(capacity / LOAD_FACTOR) + 1;
        // access-ordered map that evicts its eldest entries beyond the capacity
        map = new LruMap(this, mapCapacity, LOAD_FACTOR, true);
    }

    /**
     * Locked like the writes because, in an access-ordered map, a read also moves the entry.
     */
    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
    }

    public synchronized void clear() {
        map.clear();
    }

    public synchronized boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public synchronized int usedEntries() {
        return map.size();
    }

    public synchronized Collection<Map.Entry<K, V>> getAll() {
        // Returns a new list, so callers can iterate it outside the lock while the map keeps
        // changing.
        return new ArrayList<Map.Entry<K, V>>(map.entrySet());
    }

    /**
     * Static accessor that lets other code in this package read a cache's capacity.
     */
    static int getCapacity(LruCache cache) {
        return cache.capacity;
    }
}

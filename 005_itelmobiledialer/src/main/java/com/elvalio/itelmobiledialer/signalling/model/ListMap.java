/*
 * Groups values under a key and creates each key's list on the first put. Every method
 * synchronizes on the instance, so concurrent puts to one key never create two lists.
 */
package com.elvalio.itelmobiledialer.signalling.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A map from a key to a list of values; put adds to the key's list. */
public class ListMap<K, V> implements Serializable {

    private final HashMap<K, List<V>> map = new HashMap<>();

    /**
     * Calling put("a", 1) and then put("a", 2) leaves get("a") as [1, 2] and size() as 1, because
     * size counts keys, not values.
     */
    public synchronized void put(K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    /**
     * Returns null for a key that was never put or has been removed.
     */
    public synchronized List<V> get(K key) {
        return map.get(key);
    }

    public synchronized boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public synchronized List<V> remove(K key) {
        return map.remove(key);
    }

    public synchronized int size() {
        return map.size();
    }
}

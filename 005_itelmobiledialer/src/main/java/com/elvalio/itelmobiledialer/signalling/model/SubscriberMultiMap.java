/*
 * Maps each string key to a sorted set of distinct string values, and renders those values as text
 * such as "Alice or Bob". Methods that change the map or read across all keys are synchronized on
 * the instance. Single-key reads go straight to the ConcurrentHashMap without that lock. put
 * creates a key's set on first use. getNameKey formats one key, and getMap and getData apply it to
 * every key.
 */
package com.elvalio.itelmobiledialer.signalling.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class SubscriberMultiMap implements Serializable {
    /**
     * Each value set orders its strings by String.compareTo, so rendering is alphabetical; key
     * order follows ConcurrentHashMap iteration and is unspecified.
     */
    private final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> mInternalMap = new ConcurrentHashMap<>();

    public synchronized void clear() {
        mInternalMap.clear();
    }

    public boolean containsKey(String key) {
        return mInternalMap.containsKey(key);
    }

    /**
     * Linear scan over every key's set; cost grows with the total number of values.
     */
    public synchronized boolean containsValue(String value) {
        for (Set<String> valueList : mInternalMap.values()) {
            if (valueList.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live set held in the map, not a copy, or null when the key is absent.
     */
    public Set<String> get(String key) {
        return mInternalMap.get(key);
    }

    /**
     * Example: the set {"Bob","Alice"} renders as "Alice or Bob"; an absent key gives "".
     */
    public String getStrValue(String key) {
        Set<String> val = get(key);
        if (val == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String str : val) {
            if (builder.length() > 0) {
                builder.append(" or ");
            }
            builder.append(str);
        }
        return builder.toString();
    }

    public boolean isEmpty() {
        return mInternalMap.isEmpty();
    }

    /**
     * Copies the keys so the caller can iterate while other threads put or remove.
     */
    public synchronized Set<String> keySet() {
        return new HashSet<>(mInternalMap.keySet());
    }

    /**
     * Synchronized so that two puts for a new key cannot each create a set, with one overwriting
     * the other and losing a value. A duplicate value is absorbed by the set, and the given value
     * is still returned. A null key or value throws NullPointerException from the concurrent
     * collections.
     */
    public synchronized String put(String key, String value) {
        ConcurrentSkipListSet<String> valueList = mInternalMap.get(key);
        if (valueList == null) {
            valueList = new ConcurrentSkipListSet<>(String::compareTo);
            mInternalMap.put(key, valueList);
        }
        valueList.add(value);
        return value;
    }

    /**
     * Returns the removed set, or null if the key was absent.
     */
    public synchronized Set<String> remove(String key) {
        return mInternalMap.remove(key);
    }

    public int size() {
        return mInternalMap.size();
    }

    /**
     * The list is a copy, but the sets inside it are the live ones.
     */
    public synchronized List<Set<String>> values() {
        return new ArrayList<>(mInternalMap.values());
    }

    /**
     * Example: key "100" with values {"Alice"} maps to "\"Alice\"<100>".
     */
    public synchronized Map<String, String> getMap() {
        Map<String, String> map = new ConcurrentHashMap<>();
        for (String key : mInternalMap.keySet()) {
            map.put(key, getNameKey(key));
        }
        return map;
    }

    /**
     * An absent key renders as "<key>" with no quoted part; otherwise the values are joined like
     * getStrValue, quoted, and followed by the key in angle brackets.
     */
    public String getNameKey(String key) {
        Set<String> val = get(key);
        if (val == null) {
            return "<" + key + ">";
        }

        StringBuilder builder = new StringBuilder();
        for (String str : val) {
            if (builder.length() > 0) {
                builder.append(" or ");
            }
            builder.append(str);
        }
        return "\"" + builder.toString() + "\"" + "<" + key + ">";
    }

    /**
     * One formatted entry per key, in the map's key iteration order.
     */
    public synchronized List<String> getData() {
        List<String> map = new ArrayList<>();
        for (String key : mInternalMap.keySet()) {
            map.add(getNameKey(key));
        }
        return map;
    }
}

package com.seldezo.utils;

public interface Hashtable {
    boolean containsKey(Object key);

    Object get(Object key);

    Object put(Object key, Object value);
}

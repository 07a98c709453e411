package com.seldezo.utils;

public interface Vector {
    boolean add(Object item);

    boolean contains(Object item);

    Object get(int index);

    boolean remove(Object item);

    int size();
}

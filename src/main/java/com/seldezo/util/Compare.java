package com.seldezo.util;

import java.util.Comparator;

/**
 * Orders items of any type; the sorted-list helpers of Algorithms take one.
 */
@FunctionalInterface
public interface Compare extends Comparator<Object> {
    @Override
    int compare(Object a, Object b);
}

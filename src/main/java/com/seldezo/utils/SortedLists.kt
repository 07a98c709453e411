package com.seldezo.utils

import java.util.Collections

/**
 * Sorted-list helpers for lists kept in natural order.
 */

/**
 * The element that compares equal to item, or null.
 */
fun <T : Comparable<T>> List<T>.findEqual(item: T): T? {
    val index = Collections.binarySearch(this, item)
    return if (index >= 0) this[index] else null
}

/**
 * Inserts item at its sorted position; false when an equal element is already there.
 */
fun <T : Comparable<T>> MutableList<T>.addItem(item: T): Boolean = Algorithms.sortedListAdd(this, item)

/*
 * An ArrayList of IndexedItem elements that also keeps a nextIndex counter and a baseIndex. Single
 * adds advance nextIndex by one, and bulk adds set it to the element count. Removals reset it to
 * one past the index of whichever element is now last, or to 0 when the list is empty. reindex
 * renumbers the items compactly once nextIndex reaches Long.MAX_VALUE and then restores name
 * order.
 */
package com.seldezo.utils

import java.util.Collections
import kotlin.Int

@Suppress("UNCHECKED_CAST")
open class IndexedList<T: IndexedItem?> : ArrayList<T>() {
    companion object {
        /**
         * Acts only when nextIndex equals Long.MAX_VALUE. It sorts by index, assigns 0, 1, 2 in
         * that order so relative order is kept, re-sorts by name and sets nextIndex to size + 1.
         * For example, indices 5, 900 and 40 become 0, 2 and 1, and nextIndex becomes 4.
         */
        @JvmStatic
        fun <T: IndexedItem?> reindex(items: IndexedList<T>) {
            if (items.nextIndex == Long.MAX_VALUE) {
                Collections.sort(items, IndexedItem.compareIndex)
                for (i in 0 until items.size){
                    items[i]?.index = i.toLong()
                }
                Collections.sort(items, IndexedItem.compareName)
                items.nextIndex = (items.size + 1).toLong()
            }
        }
    }

    var nextIndex: Long = 0
    var baseIndex: Long = 0

    override fun add(element: T): Boolean {
        val added = super.add(element)
        if (added) {
            ++nextIndex
        }
        return added
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        ++nextIndex
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val added = super.addAll(elements)
        // Set to the element count instead of being advanced. For example, a list of 3 items with
        // nextIndex 10 gets nextIndex 5 after two more items are added.
        nextIndex = count().toLong()
        return added
    }

    override fun remove(element: T): Boolean {
        val result = super.remove(element)
        if (result) {
            val last = this.lastOrNull()
            // Uses the index of the new last element, not the removed one. Removing the middle of
            // items indexed 0, 1, 2 leaves nextIndex at 3, while removing the last leaves 2.
            nextIndex = last?.index?.plus(1L) ?: 0L
        }
        return result
    }

    override fun removeAt(index: Int): T {
        val removed = super.removeAt(index)
        // Removing a null element leaves nextIndex unchanged.
        if (removed != null) {
            val last = this.lastOrNull()
            nextIndex = last?.index?.plus(1) ?: 0L
        }
        return removed
    }

    public override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        val last = this.lastOrNull()
        nextIndex = last?.index?.plus(1) ?: 0L
    }

    override fun clear() {
        super.clear()
        baseIndex = 0
        nextIndex = 0
    }

    override val size: Int
        get() = count()

    /**
     * The cast to T is unchecked, so any IndexedItem is accepted and is matched by equals.
     */
    fun indexOfItem(item: IndexedItem?): Int {
        return super.indexOf(item as T)
    }

    override fun indexOf(element: T): Int {
        return indexOfItem(element)
    }

    fun lastIndexOfItem(item: IndexedItem?): Int {
        return super.lastIndexOf(item as T)
    }

    override fun lastIndexOf(element: T): Int {
        return lastIndexOfItem(element)
    }

    fun containsItem(item: IndexedItem?): Boolean {
        return  super.contains(item as T)
    }

    override fun contains(element: T): Boolean {
        return containsItem(element)
    }

    fun count(): Int {
        return super.size
    }

    open fun compact(): Unit = Unit
}

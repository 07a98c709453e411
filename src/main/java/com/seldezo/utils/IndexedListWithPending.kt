/*
 * Extends IndexedList with two side lists for pending additions and removals, which callers can
 * read and test for emptiness; clear empties both of them along with the main list.
 */
package com.seldezo.utils

open class IndexedListWithPending<T: IndexedItem> : IndexedList<T>() {
    private val pendingAdditions: MutableList<T> = ArrayList<T>()
    private val pendingRemovals: MutableList<T> = ArrayList<T>()

    override fun clear() {
        super.clear()
        pendingAdditions.clear()
        pendingRemovals.clear()
    }

    /**
     * Returns the backing list typed as read-only, so later changes to it show through.
     */
    fun getPendingAdditions(): List<T>
        { return pendingAdditions }

    fun getPendingRemovals(): List<T>
        { return pendingRemovals }

    fun hasPendingAdditions(): Boolean
        { return !pendingAdditions.isEmpty() }

    fun hasPendingRemovals(): Boolean
        { return !pendingRemovals.isEmpty() }
}

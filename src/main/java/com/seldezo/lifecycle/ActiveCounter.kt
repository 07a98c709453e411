package com.seldezo.lifecycle

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Internal class for maintaining a counter that triggers a foreground check when it drops to zero
 * or rises to one.
 */
internal class ActiveCounter(
    private val tracker: ForegroundActivityTracker,
    private val flow: MutableStateFlow<Int>? = null
) {

    /**
     * The current count.
     */
    var count = 0
        private set

    /**
     * Decrements the counter. If the counter reaches zero, triggers a foreground check.
     */
    fun decrement() {
        // The count never drops below zero; an extra decrement is ignored and triggers no check.
        if (count == 0) return
        --count
        if (count == 0) tracker.checkActive()
        // Observers of the flow see the new count only after checkActive has run.
        flow?.value = count
    }

    /**
     * Increments the counter. If the counter reaches one, triggers a foreground check.
     */
    fun increment() {
        ++count
        // Only the 0 to 1 transition triggers a check; later increments just publish the count.
        if (count == 1) tracker.checkActive()
        flow?.value = count
    }

    /**
     * Resets the counter to zero. If the counter was greater than zero, triggers a foreground check.
     */
    fun reset() {
        // Resetting an empty counter does nothing: no check and no flow update.
        if (count == 0) return
        count = 0
        tracker.checkActive()
        flow?.value = count
    }

    /**
     * Converts the current count to a string.
     */
    override fun toString(): String = count.toString()
}

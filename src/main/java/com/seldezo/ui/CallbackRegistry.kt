package com.seldezo.ui

/**
 * Keeps the [PttCallback]s that receive the client's events.
 */
interface CallbackRegistry {
    /** Adds the callback at the head of the list, so it hears events before the others. */
    fun registerFirst(callback: PttCallback)

    /** Adds the callback at the end of the list. */
    fun registerLast(callback: PttCallback)

    fun unregister(callback: PttCallback)
}

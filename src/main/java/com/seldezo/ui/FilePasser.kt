/*
 * Keeps one FilePickEvents in a static slot; take returns it and empties the slot, while get
 * leaves it.
 */
package com.seldezo.ui

class FilePasser {
    companion object {
        private var events: FilePickEvents? = null

        @JvmStatic
        fun get() = events

        @JvmStatic
        fun put(events: FilePickEvents) {
            this.events = events
        }

        @JvmStatic
        fun take() = events.also { events = null }
    }
}

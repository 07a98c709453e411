package com.seldezo.ui

import com.seldezo.events.Event

/**
 * Receives the client's events, in the order of registration (see [CallbackRegistry]).
 */
interface PttCallback {
    fun onPttEvent(event: Event, name: String?)
}

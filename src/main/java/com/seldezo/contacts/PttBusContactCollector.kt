package com.seldezo.contacts

import com.seldezo.events.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Looks the default contact up again when the account changes or its contact list is loaded or
 * changed, since the contact objects are replaced then.
 */
internal class PttBusContactCollector(
    private val defaultContactTracker: DefaultContactTrackerImpl,
    private val coroutineScope: CoroutineScope,
) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        when (value.type) {
            6, 7, 142 -> defaultContactTracker.refreshDefaultContact(coroutineScope)
        }
    }
}

package com.seldezo.sdk

import com.seldezo.events.Event
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands every PTT bus event to the SDK, which turns it into listener callbacks.
 */
internal class SeldezoPttCollector(private val sdk: Seldezo) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        sdk.onBusEvent(value)
    }
}

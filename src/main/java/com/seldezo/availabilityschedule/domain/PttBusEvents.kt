package com.seldezo.availabilityschedule.domain

import com.seldezo.client.core.events.EventImpl
import com.seldezo.pttbus.PttBus

/**
 * Posts an event that carries nothing but its type on the PTT bus.
 */
object PttBusEvents {
    @JvmStatic
    fun post(type: Int, bus: PttBus) {
        bus.post(EventImpl(type))
    }

    @JvmStatic
    fun postEvent(type: Int, bus: PttBus) = post(type, bus)

    @JvmStatic
    fun send(type: Int, bus: PttBus) = post(type, bus)
}

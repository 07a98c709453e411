package com.seldezo.pttbus

import com.seldezo.events.Event
import com.seldezo.ui.CallbackRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * The bus that carries [Event]s between the client and the app. Events are told apart by their
 * type code.
 */
interface PttBus {
    /**
     * Every event, as it is posted.
     */
    val flow: Flow<Event>
        get() = getFlow()

    /**
     * Calls [cb] for every event until [scope] ends; a null scope uses the bus's own scope.
     */
    fun collect(scope: CoroutineScope?, cb: (event: Event) -> Unit)

    /**
     * Calls [cb] for the events of the given types until [scope] ends; a null scope uses the
     * bus's own scope.
     */
    fun collect(scope: CoroutineScope?, vararg codes: Int, cb: (event: Event) -> Unit)

    /**
     * Calls [cb] for the events of the given types for as long as the bus lives.
     */
    fun collect(codes: IntArray, cb: (event: Event) -> Unit)

    /**
     * The events of the given types, or every event when no type is given.
     */
    fun getFlow(vararg codes: Int): Flow<Event>

    fun post(event: Event)

    /**
     * Posts the event a little later, joined with the events of its type posted meanwhile.
     */
    fun postLazily(event: Event)

    /**
     * Calls [cb] once, for the next event of the given type.
     */
    fun runOnce(code: Int, cb: (event: Event) -> Unit)

    /**
     * Starts taking the client's events from [registry].
     */
    fun start(registry: CallbackRegistry)
}

/*
 * Broadcasts events to in-process subscribers through one shared flow, and forwards each EventImpl
 * to the client returned by Environment.getClient(). post emits on a supervisor scope that runs on
 * the main dispatcher. Unless the event is already marked forwarded, post then marks it and sends
 * it on. Events arriving through onPttEvent are marked before posting, so they reach subscribers
 * without being sent back. postLazily merges events of one type that arrive within 200 ms into the
 * first one before posting it. start must register the bus with a CallbackRegistry before
 * onPttEvent can be called.
 */
package com.seldezo.ui.pttbus

import android.util.SparseArray
import com.seldezo.client.core.events.EventImpl
import com.seldezo.core.Logger
import com.seldezo.di.MainDispatcher
import com.seldezo.events.Event
import com.seldezo.platform.Environment
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.CallbackRegistry
import com.seldezo.ui.PttCallback
import com.seldezo.ui.extensions.collect
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

/**
 * Event bus for PTT events.
 */
class PttBusImpl @Inject constructor(
    private val logger: Logger,
    @MainDispatcher dispatcher: CoroutineDispatcher
) : PttBus, PttCallback {

    companion object {
        private const val LOG_PREFIX = "(PttBusImpl)"
        private const val LAZY_DELAY_MS = 200L
    }

    /**
     * With no replay, collectors see only events emitted after they subscribe; the 20 extra slots
     * let emit proceed without suspending while subscribers lag.
     */
    private val eventFlow = MutableSharedFlow<Event>(extraBufferCapacity = 20)
    private val scope = ScopeHelper.supervisor(dispatcher)
    /**
     * Holds the events waiting in postLazily, keyed by event type; it is read and written only
     * inside synchronized(this).
     */
    private val lazyEvents = SparseArray<Event>()

    override fun collect(
        scope: CoroutineScope?,
        cb: (event: Event) -> Unit
    ) {
        getFlow()
            .collect(scope ?: this.scope) { event ->
                cb(event)
            }
    }

    override fun collect(
        scope: CoroutineScope?,
        codes: IntArray,
        cb: (event: Event) -> Unit
    ) {
        getFlow(*codes)
            .collect(scope ?: this.scope) { event ->
                cb(event)
            }
    }

    override fun collect(
        codes: IntArray,
        cb: (event: Event) -> Unit
    ) {
        getFlow(*codes)
            .collect(scope) { event ->
                cb(event)
            }
    }

    /**
     * No codes means every event passes; otherwise only events whose type is in codes pass.
     */
    override fun getFlow(vararg codes: Int): Flow<Event> = if (codes.isEmpty()) eventFlow else eventFlow.filter { codes.contains(it.type) }

    override fun onPttEvent(event: Event, name: String?) {
        if (event is EventImpl) {
            if (event.isForwarded) return
            // Marking the event first makes post skip its client send, so an event that came in
            // from the callback is not sent back.
            event.isForwarded = true
            post(event)
        }
    }

    override fun post(event: Event) {
        scope.launch { eventFlow.emit(event) }
        if (event is EventImpl) {
            if (event.isForwarded) return
            event.isForwarded = true
            Environment.getClient()?.sendEvent(event)
        }
    }

    override fun postLazily(event: Event) {
        val code = event.type
        synchronized(this) {
            // An event of the same type that is still waiting absorbs the new one.
            val found = lazyEvents[code]
            if (found != null) {
                found.join(event)
            } else {
                lazyEvents.put(code, event)
                scope.launch {
                    delay(LAZY_DELAY_MS)
                    // The entry is removed before posting, so an event of this type arriving now
                    // starts a new window instead of being joined into one that is already sent.
                    synchronized(this@PttBusImpl) { lazyEvents.remove(code) }
                    post(event)
                }
            }
        }
    }

    override fun runOnce(code: Int, cb: (event: Event) -> Unit) {
        // take(1) ends the collection after the first matching event emitted after this call.
        eventFlow.filter { it.type == code }.take(1).collect(scope) {
            cb(it)
        }
    }

    override fun start(registry: CallbackRegistry) {
        logger.write("$LOG_PREFIX Start")
        registry.registerLast(this)
    }
}

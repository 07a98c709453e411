/*
 * Keeps one client's list of dispatch calls, decides which alert each call update raises, and
 * publishes the active call to collectors of activeCallChanges. Every access to the list, the
 * active id and the cached message counts holds the instance lock, and the activeCallId setter
 * re-enters that lock from inside the other locked methods. Each writer changes the list, then
 * calls updatePendingCountIfNeeded and pushes the matching call into currentCallState.
 */
package com.seldezo.dispatch

import com.seldezo.messages.Message
import com.seldezo.plugins.dispatch.DispatchAlert
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchCallStatus
import com.seldezo.plugins.dispatch.DispatchInfo
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

class DispatchInfoImpl : DispatchInfo {

    companion object {
        private fun matchesCallId(callId: Long) = { call: DispatchCall -> call.id == callId }
    }

    private val calls = ArrayList<DispatchCall>()

    /**
     * Starts as null, which activeCallChanges filters out, so collectors receive nothing until a
     * call is first published here.
     */
    private val currentCallState = MutableStateFlow<DispatchCall?>(null)

    override var dispatcher = false

    override val activeCallChanges: Flow<DispatchCall> = currentCallState.filterNotNull()

    /**
     * -1 means no active call. Setting it republishes the matching call if the list holds one; an
     * id missing from the list leaves the last published call in place.
     */
    override var activeCallId: Long = -1L
        set(value) {
            synchronized(this) {
                field = value
                val call = getCurrentCall()
                if (call != null) {
                    currentCallState.value = call
                }
            }
        }

    /**
     * Only recomputed while dispatcher is true; in the other role it keeps its last value.
     */
    override var pendingCount = 0
        private set

    /**
     * Message counts for call ids not yet in the list, filled by cacheMessageForCall and moved
     * onto the call when updateDispatchCall first adds it.
     */
    private val messageCountsByCallId = HashMap<Long, Int>()

    constructor()

    constructor(another: DispatchInfo?) {
        if (another != null) {
            copyFrom(another)
        }
    }

    init {
        pendingCount = if (dispatcher) calls.count { it.status == DispatchCallStatus.PENDING } else 0
    }

    /**
     * The active call is read before removal, because afterwards it is no longer in the list.
     * Resetting activeCallId to -1 publishes nothing through the setter, so the ended copy is the
     * last value collectors see. Returns true if any entry with this id was removed.
     */
    override fun clearDispatchCall(id: Long): Boolean {
        synchronized(this) {
            val call = getCurrentCall()
            val removed = calls.removeAll(matchesCallId(id))
            if (activeCallId == id) {
                activeCallId = -1L
                if (call != null) {
                    // An ended copy: collectors hold this very instance, so ending it in place
                    // would compare equal and emit nothing.
                    currentCallState.value = DispatchCallImpl(call).also { it.status = DispatchCallStatus.ENDED }
                }
            }
            updatePendingCountIfNeeded()
            return removed
        }
    }

    override fun copyFrom(other: DispatchInfo) {
        // Copying from itself would clear the list before reading it back, leaving it empty.
        if (other === this) {
            return
        }
        synchronized(this) {
            calls.clear()
            calls.addAll(other.getCalls())
            dispatcher = other.dispatcher
            // Set after the calls are replaced, so the setter finds the active call in the new
            // list and publishes it.
            activeCallId = other.activeCallId
            updatePendingCountIfNeeded()
        }
    }

    override fun filterCalls(predicate: (call: DispatchCall) -> Boolean): List<DispatchCall> {
        synchronized(this) {
            return calls.filter(predicate)
        }
    }

    override fun findCall(predicate: (call: DispatchCall) -> Boolean): DispatchCall? {
        synchronized(this) {
            return calls.firstOrNull(predicate)
        }
    }

    override fun getCalls(): List<DispatchCall> {
        synchronized(this) {
            return calls.toList()
        }
    }

    override fun getCurrentCall(): DispatchCall? {
        synchronized(this) {
            return calls.firstOrNull { it.id == activeCallId }
        }
    }

    override fun getDispatcherActiveCallAlert(call: DispatchCall): DispatchAlert? {
        // Having no current call counts as not ACTIVE. Example: with activeCallId -1, call 5 gives
        // ACCEPTED; if 5 is the active id, the result is null.
        val hasAlert = call.id != activeCallId && getCurrentCall()?.status != DispatchCallStatus.ACTIVE
        return if (hasAlert) DispatchAlert.ACCEPTED else null
    }

    override fun getDispatcherNewCallAlert(call: DispatchCall): DispatchAlert? {
        return if (call.status == DispatchCallStatus.PENDING) call.newCallAlert else null
    }

    override fun getMessages(): List<Message> {
        synchronized(this) {
            val messages = ArrayList<Message>()
            for (call in calls) {
                messages.addAll(call.messages)
            }
            return messages
        }
    }

    override fun cacheMessageForCall(id: Long) {
        synchronized(this) {
            val count = messageCountsByCallId[id] ?: 0
            // Example: two calls for id 7 before call 7 exists leave 2, which becomes its
            // messageCount when it is inserted.
            messageCountsByCallId[id] = count + 1
        }
    }

    override fun resetDispatchCalls() {
        synchronized(this) {
            calls.clear()
            activeCallId = -1L
            updatePendingCountIfNeeded()
        }
    }

    override fun setDispatchCalls(updatedCalls: List<DispatchCall>?) {
        synchronized(this) {
            // Skips all work when handed this same list instance, which clearing would empty.
            if (calls !== updatedCalls) {
                calls.clear()
                if (updatedCalls != null) {
                    calls.addAll(updatedCalls)
                }
                // activeCallId is kept. The matching call from the new list is republished, and if
                // that call is gone the flow keeps its old value.
                val call = getCurrentCall()
                if (call != null) {
                    currentCallState.value = call
                }
                updatePendingCountIfNeeded()
            }
        }
    }

    override fun updateDispatchCall(call: DispatchCall, currentUser: String): DispatchAlert? {
        synchronized(this) {
            // Find existing call
            val index = calls.indexOfFirst { matchesCallId(call.id)(it) }
            if (index < 0) {
                // If call is not in list and is ended, don't add it
                if (call.status == DispatchCallStatus.ENDED) {
                    return null
                }
                // If call is new and active or pending, mark as accepted (dispatchers only)
                if (dispatcher && (call.status == DispatchCallStatus.ACTIVE || call.status == DispatchCallStatus.PENDING)) {
                    call.markAccepted()
                }
                // Let's add it
                calls.add(call)
                // Only this new-call path consumes cached counts; counts cached for calls already
                // in the list stay in the map.
                val count = messageCountsByCallId.remove(call.id)
                if (count != null) {
                    call.messageCount = count
                }
                // If not dispatcher, set active call ID immediately
                if (!dispatcher) {
                    // Set after the add, so the setter finds the call and publishes it.
                    activeCallId = call.id
                }
                updatePendingCountIfNeeded()
                // Return appropriate alert or alert=null if none
                return if (dispatcher) getDispatcherNewCallAlert(call) else DispatchAlert.RECEIVED
            } else {
                // Existing call, save and replace
                val c = calls[index]
                calls[index] = call
                updatePendingCountIfNeeded()
                if (call.id == activeCallId) {
                    currentCallState.value = call
                }
                // Alert, if status changed
                if (c.status != call.status) {
                    // Each status change returns here, so the transfer check below runs only when
                    // the status is unchanged.
                    when (call.status) {
                        DispatchCallStatus.ACTIVE -> {
                            call.markAccepted()
                            if (dispatcher) {
                                // A dispatcher with no active call adopts this one when
                                // call.dispatcher equals currentUser exactly, which is
                                // case-sensitive. The alert check then sees its own id and returns
                                // null. A call taken by someone else gives ACCEPTED.
                                if (activeCallId == -1L && call.dispatcher == currentUser) {
                                    activeCallId = call.id
                                }
                                return getDispatcherActiveCallAlert(call)
                            } else {
                                return DispatchAlert.ACCEPTED
                            }
                        }
                        DispatchCallStatus.ENDED -> {
                            // Only the active call is marked ended. An ended call stays in the
                            // list until clearDispatchCall removes it.
                            if (call.id == activeCallId) {
                                call.markEnded()
                            }
                            return DispatchAlert.ENDED
                        }
                        DispatchCallStatus.PENDING -> return DispatchAlert.RETURNED
                        DispatchCallStatus.DISCONNECTED -> return DispatchAlert.ERROR
                        else -> return null
                    }
                }
                if (!dispatcher) {
                    // Dispatchers don't fire an alert for a different dispatcher
                    val oldDispatcher = c.dispatcher
                    val newDispatcher = call.dispatcher
                    // Both names must be non-empty, so a call gaining or losing a dispatcher is
                    // not a transfer. Locale.ROOT keeps the case folding independent of the device
                    // locale.
                    if (oldDispatcher.isNotEmpty() && newDispatcher.isNotEmpty() && oldDispatcher.lowercase(Locale.ROOT) != newDispatcher.lowercase(Locale.ROOT)) {
                        return DispatchAlert.TRANSFERRED
                    }
                }
                return null
            }
        }
    }

    override fun updatePendingCountIfNeeded() {
        if (!dispatcher) return
        pendingCount = calls.count { it.status == DispatchCallStatus.PENDING }
    }

}

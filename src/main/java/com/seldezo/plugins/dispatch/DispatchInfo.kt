package com.seldezo.plugins.dispatch

import com.seldezo.messages.Message
import kotlinx.coroutines.flow.Flow

/**
 * The dispatch calls of one dispatch channel.
 */
interface DispatchInfo {
    /**
     * Whether the signed-in user is a dispatcher on the channel.
     */
    var dispatcher: Boolean
    var activeCallId: Long
    val pendingCount: Int
    val activeCallChanges: Flow<DispatchCall>

    fun getCalls(): List<DispatchCall>

    fun getCurrentCall(): DispatchCall?

    fun getMessages(): List<Message>

    fun findCall(predicate: (call: DispatchCall) -> Boolean): DispatchCall?

    fun filterCalls(predicate: (call: DispatchCall) -> Boolean): List<DispatchCall>

    fun setDispatchCalls(updatedCalls: List<DispatchCall>?)

    /**
     * Stores a changed call and returns the alert the change plays, if any.
     */
    fun updateDispatchCall(call: DispatchCall, currentUser: String): DispatchAlert?

    fun clearDispatchCall(id: Long): Boolean

    fun resetDispatchCalls()

    fun cacheMessageForCall(id: Long)

    fun updatePendingCountIfNeeded()

    fun getDispatcherNewCallAlert(call: DispatchCall): DispatchAlert?

    fun getDispatcherActiveCallAlert(call: DispatchCall): DispatchAlert?

    fun copyFrom(other: DispatchInfo)
}

/**
 * Kotlin callers read the current call as a property.
 */
val DispatchInfo.currentCall: DispatchCall? get() = getCurrentCall()

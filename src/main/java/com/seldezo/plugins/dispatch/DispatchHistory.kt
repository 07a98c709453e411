package com.seldezo.plugins.dispatch

/**
 * Records the course of dispatch calls in the channel history.
 */
interface DispatchHistory {
    fun callStartedRemotely(channel: DispatchChannel, call: DispatchCall)

    fun callAccepted(channel: DispatchChannel, call: DispatchCall)

    fun callReturnedRemotely(channel: DispatchChannel, call: DispatchCall)

    fun callEndedRemotely(channel: DispatchChannel, call: DispatchCall)
}

package com.seldezo.call.ui

import com.seldezo.call.CallState

/** The call screens a call state can be shown on. */
enum class CallSurface {
    OUTGOING,
    INCOMING,
    ACTIVE
}

/**
 * The screen that shows this state, or null when no call screen belongs to it. An Ending state
 * shows the outgoing screen of the call queued behind it, if any.
 */
fun CallState.toSurfaceDestination(): CallSurfaceDestination? = when (this) {
    is CallState.OutgoingPending -> CallSurfaceDestination(CallSurface.OUTGOING, pendingSession.contact)
    is CallState.IncomingRinging -> CallSurfaceDestination(CallSurface.INCOMING, ringingSession.contact)
    is CallState.Active -> CallSurfaceDestination(CallSurface.ACTIVE, callSession.contact)
    is CallState.Ending -> queuedOutgoing?.let { CallSurfaceDestination(CallSurface.OUTGOING, it) }
    is CallState.Ended, CallState.Idle -> null
}

/*
 * Reopens the screen that fits the current call state, unless the user has suppressed the outgoing
 * screen. restore resolves a destination from the call manager's state and starts it without
 * animation. suppressOutgoing snapshots the current outgoing peer and pending-session id.
 * resolveDestination drops that snapshot once the state no longer maps to the outgoing surface or
 * no longer matches it. As a result, suppression lasts only for the call that was on screen when
 * it was set. The snapshot is plain mutable state with no locking.
 */
package com.seldezo.call.ui

import android.app.Activity
import android.content.Intent
import com.seldezo.call.CallManager
import com.seldezo.call.CallState
import com.seldezo.contacts.Contact
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CallSurfaceRestorer @Inject constructor(
    private val callManager: CallManager
) {
    // Keeps an outgoing call surface from being reopened for the same peer and call.
    data class SuppressedOutgoingRestore(
        val callId: String?,
        val peer: Contact
    ) {
        /**
         * Example: snapshot for peer X with id "a"; an outgoing destination to X with pending id
         * "a" matches, while id "b" does not. A null id matches any session for that peer.
         */
        fun matches(state: CallState, destination: CallSurfaceDestination?): Boolean {
            if (destination?.surface != CallSurface.OUTGOING) {
                return false
            }
            // Peers are compared by name and type only, not by Contact equality.
            if (destination.peer.name != peer.name || destination.peer.type != peer.type) {
                return false
            }
            return callId == null || state.callIdOrNull() == callId
        }

        companion object {
            fun create(state: CallState, peer: Contact): SuppressedOutgoingRestore {
                return SuppressedOutgoingRestore(
                    callId = state.callIdOrNull(),
                    peer = peer
                )
            }

            private fun CallState.callIdOrNull(): String? {
                // Any state other than OutgoingPending yields null.
                return (this as? CallState.OutgoingPending)?.pendingSession?.id
            }
        }
    }

    private var suppressedRestore: SuppressedOutgoingRestore? = null

    fun restore(activity: Activity): Boolean {
        // A finishing activity is not used to start the call screen.
        if (activity.isFinishing) {
            return false
        }
        val destination = resolveDestination() ?: return false
        activity.startActivity(
            destination.createIntent(activity).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        )
        // Together with FLAG_ACTIVITY_NO_ANIMATION, this removes the transition in both
        // directions.
        activity.overridePendingTransition(0, 0)
        return true
    }

    fun suppressOutgoing() {
        val state = callManager.state.value
        val destination = state.toSurfaceDestination()
        // When there is no outgoing surface, any earlier suppression is cleared.
        suppressedRestore = if (destination?.surface == CallSurface.OUTGOING) {
            SuppressedOutgoingRestore.create(state, destination.peer)
        } else {
            null
        }
    }

    /**
     * Calling this can also clear a stale suppression, because it goes through resolveDestination.
     */
    fun hasSurfaceToRestore(): Boolean {
        return resolveDestination() != null
    }

    private fun resolveDestination(): CallSurfaceDestination? {
        val state = callManager.state.value
        val destination = state.toSurfaceDestination()
        // Once the state leaves the outgoing surface, a later outgoing call to the same peer is
        // restored again.
        if (destination?.surface != CallSurface.OUTGOING) {
            suppressedRestore = null
        }
        val suppressed = suppressedRestore
        if (suppressed != null) {
            if (suppressed.matches(state, destination)) {
                return null
            }
            // One mismatch drops the suppression for good.
            suppressedRestore = null
        }
        return destination
    }
}

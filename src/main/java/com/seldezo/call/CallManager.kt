/*
 * Wraps CallController for the app: most methods pass straight through, while outgoing and
 * accepted calls first start CallService. Placing a call sends the service an outgoing-call
 * action. Accepting a ringing call first asks for a foreground start. The call state is read from
 * the controller and not kept here. The two non-suspending methods launch their controller calls
 * on the injected background scope, so callers need no coroutine.
 */
package com.seldezo.call

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.seldezo.call.service.CallService
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import com.seldezo.util.Time
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@Singleton
class CallManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val controller: CallController,
    @BackgroundScope private val scope: CoroutineScope,
    private val logger: Logger,
    private val time: Time
) {

    /**
     * This is the controller's own flow, so observers see exactly what the controller publishes.
     */
    val state: StateFlow<CallState> = controller.state

    suspend fun placeCall(
        contact: Contact,
        source: CallSource,
        initiatedTsMs: Long = time.getSystemTime()
    ): PlaceResult {
        // Service start failures are caught and only logged, so the call is still placed even if
        // the service could not be started.
        startServiceAction("com.seldezo.call.action.OUTGOING_CALL")
        return controller.placeCall(contact, source, initiatedTsMs)
    }

    suspend fun acceptCall() {
        // State is read before accept so the ringing session's contact is still available; in any
        // other state accept runs without foreground promotion.
        val state = controller.state.value
        if (state is CallState.IncomingRinging) {
            promoteToForeground(launchKey(state.ringingSession.contact))
        }
        controller.accept()
    }

    suspend fun endCall(reason: EndedReason = EndedReason.USER) {
        controller.hangup(reason)
    }

    suspend fun cancelCall() {
        controller.cancel()
    }

    suspend fun decline() {
        controller.decline()
    }

    suspend fun signOut() {
        controller.signOut()
    }

    fun emergencyPreempt() {
        controller.emergencyPreempt()
    }

    private fun promoteToForeground(peerName: String) {
        val promoteIntent = Intent(context, CallService::class.java)
            .setAction("com.seldezo.call.action.PREPARE_ACTIVE_FOREGROUND")
            .putExtra("peer_name", peerName)
        try {
            // If the foreground start throws, the error is logged and a plain service start with
            // no action is tried instead.
            ContextCompat.startForegroundService(context, promoteIntent)
        } catch (ex: Exception) {
            logger.writeError("(VIDEO CALL) CallManager failed to start CallService for foreground promotion: ${ex.message}")
            startServiceAction()
        }
    }

    /** Fire-and-forget cancel that runs on [scope] so the caller does not need a coroutine context. */
    fun cancelInBackground(expected: Contact? = null) {
        scope.launch {
            // A null expected is passed on unchanged to the controller.
            controller.cancel(expected)
        }
    }

    /** Acknowledges the ended call on [scope] without suspending the caller. */
    fun acknowledgeEnded() {
        scope.launch {
            controller.resetIfEnded()
        }
    }

    private fun startServiceAction(action: String? = null) {
        val intent = Intent(context, CallService::class.java)
        // With no action given, the service receives an intent without an action, as in the
        // fallback from promoteToForeground.
        if (action != null) {
            intent.action = action
        }
        try {
            // Exceptions are logged, not rethrown, so callers never see a failed service start.
            context.startService(intent)
        } catch (ex: Exception) {
            logger.writeError("(VIDEO CALL) CallManager failed to start CallService: ${ex.message}")
        }
    }
}

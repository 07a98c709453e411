/*
 * Ends a call session in order: it sends the optional final signal to the session's contact,
 * leaves the media backend, then posts TeardownComplete on the controller's event channel.
 */
package com.seldezo.call

import com.seldezo.call.control.SendResult
import com.seldezo.call.envelope.CallSignal

internal class BeginAsyncTeardown(
    private val signal: CallSignal?,
    private val controller: CallController,
    private val session: CallSession,
    private val reason: EndedReason,
) {

    suspend fun execute() {
        signal?.let {
            val r = controller.sendSignal(it, session.contact)
            // A failed send is only logged, so the backend is still left and the event is still
            // posted.
            if (r is SendResult.Failure) {
                controller.logger.writeError("(VIDEO CALL) CallController terminal send failed; peer may not learn of termination: ${r.reason}")
            }
        }
        val backend = session.backend
        backend.leaveSafe(controller.logger)
        controller.eventChannel.send(CallController.Event.TeardownComplete(session.id, reason, session.contact))
    }
}

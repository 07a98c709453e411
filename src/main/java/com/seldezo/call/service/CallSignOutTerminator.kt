package com.seldezo.call.service

import com.seldezo.call.CallController
import com.seldezo.core.Logger
import com.seldezo.events.Event
import com.seldezo.events.SignOutStartedEvent
import com.seldezo.ui.PttCallback
import javax.inject.Inject

/**
 * Ends the call when the user signs out, so the peer is told before the connection goes. A sign-out
 * that only reconnects leaves the call alone.
 */
class CallSignOutTerminator @Inject constructor(
    private val callController: CallController,
    private val logger: Logger,
) : PttCallback {
    override fun onPttEvent(event: Event, name: String?) {
        if (event.type != SIGN_OUT_STARTED || (event as? SignOutStartedEvent)?.reconnecting == true) return
        logger.write("(VIDEO CALL) CallSignOutTerminator ending the call on sign-out")
        callController.signOut()
    }

    private companion object {
        const val SIGN_OUT_STARTED = 21
    }
}

/*
 * Pairs a call surface with its peer and builds the Intent for the matching activity. The key from
 * launchKey(peer) goes to every surface. The outgoing and incoming screens also get the peer's
 * name and type, while the active screen gets only the key.
 */
package com.seldezo.call.ui

import android.content.Context
import android.content.Intent
import com.seldezo.call.launchKey
import com.seldezo.contacts.Contact

data class CallSurfaceDestination(
    val surface: CallSurface,
    val peer: Contact
) {
    fun createIntent(context: Context): Intent {
        val callId = launchKey(peer)
        return when (surface) {
            CallSurface.OUTGOING -> OutgoingCallActivity.createIntent(
                context,
                callId,
                peer.name,
                peer.type
            )
            CallSurface.INCOMING -> IncomingCallActivity.createIntent(
                context,
                callId,
                peer.name,
                peer.type
            )
            CallSurface.ACTIVE -> InCallActivity.createIntent(
                context,
                callId
            )
        }
    }
}

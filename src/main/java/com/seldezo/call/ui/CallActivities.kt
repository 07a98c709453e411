package com.seldezo.call.ui

import android.app.Activity
import com.seldezo.contacts.Contact
import com.seldezo.ui.SeldezoActivityBase

/**
 * Shows the call screen over the lock screen, turns the screen on and keeps it on.
 */
internal fun keyguardBypass(activity: SeldezoActivityBase) {
    activity.setShowOnLockScreen(true, true, true, false)
}

internal suspend fun acceptCallSuspend(activity: IncomingCallActivity) {
    activity.callManager.acceptCall()
}

/** Declines the ringing call. */
internal suspend fun ignoreCallSuspend(activity: IncomingCallActivity) {
    activity.callManager.decline()
}

/**
 * Hands an answered call over to the in-call screen and closes [activity].
 */
internal fun showInCallScreen(activity: Activity, contact: Contact?, peerName: String) {
    activity.startActivity(InCallActivity.createIntent(activity, peerName.ifBlank { contact?.name.orEmpty() }))
    activity.finish()
}

/**
 * The hang-up of the in-call screen. The media is a stand-in, so the call's only action is to end
 * it.
 */
internal suspend fun InCallActivity.endCallSuspend() {
    callManager.endCall()
}

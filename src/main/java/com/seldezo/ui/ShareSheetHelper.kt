package com.seldezo.ui

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * Shows the system share sheet for an invitation; the app the user picks is reported to
 * [SendInvitationShareSheetReceiver] together with the invited user name.
 */
object ShareSheetHelper {
    private const val EXTRA_INVITED_USER_NAME = "com.seldezo.INVITEDUSERNAME"

    fun show(context: Context, to: String, info: ShareInfo) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            info.subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
            putExtra(Intent.EXTRA_TEXT, info.text ?: "")
        }
        val callback = Intent(context, SendInvitationShareSheetReceiver::class.java)
            .putExtra(EXTRA_INVITED_USER_NAME, to)
        val pending = PendingIntent.getBroadcast(context, 0, callback,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
        val chooser = Intent.createChooser(send, info.subject, pending.intentSender)
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}

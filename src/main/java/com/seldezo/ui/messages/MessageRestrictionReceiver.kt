package com.seldezo.ui.messages

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.seldezo.core.Logger
import com.seldezo.messages.MessageEnvironment
import dagger.Lazy
import javax.inject.Inject

/**
 * Receives the broadcasts with which other apps (fleet, driving-safety and device management apps)
 * restrict or allow sending messages, and hands each command to the message restrictions.
 *
 * The command is the action's last part (for example "restrict" for
 * "com.seldezo.intent.action.restrict"), or the "command" extra; "reason" is an optional text shown
 * to the user.
 */
class MessageRestrictionReceiver @Inject constructor(
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val logger: Logger,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val command = intent.getStringExtra(EXTRA_COMMAND)
            ?: intent.action?.substringAfterLast('.')
            ?: return
        val reason = intent.getStringExtra(EXTRA_REASON)
        val handled = messageEnvironment.get().handleBroadcastCommand(command, reason)
        logger.write("$LOG_PREFIX Broadcast command $command ${if (handled) "handled" else "ignored"}")
    }

    companion object {
        private const val LOG_PREFIX = "(RESTRICTIONS)"
        const val EXTRA_COMMAND = "command"
        const val EXTRA_REASON = "reason"
    }
}

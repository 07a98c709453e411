package com.seldezo.ui.messages

import android.content.Context
import android.content.IntentFilter
import com.seldezo.config.Config
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.restrictions.OutgoingMessageRestriction
import com.seldezo.messages.restrictions.OutgoingMessageRestrictionStatus
import com.seldezo.util.ContextUtils
import dagger.Lazy
import javax.inject.Inject
import org.json.JSONObject

/**
 * Installs the restriction that lets another app, or the server, stop the user from sending
 * messages for a while (for example while driving). The state is reported to the server with the
 * user's status under the "restricted" key.
 */
class MessageRestrictionSetup @Inject constructor(
    private val context: Context,
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val uiManager: UiManager,
    private val languageManager: LanguageManager,
    private val powerManager: Lazy<PowerManager>,
    private val config: Config,
    private val messageRestrictionReceiver: MessageRestrictionReceiver,
) {
    private var installed = false

    /** The restriction set by broadcasts and server commands. */
    private val restriction = object : OutgoingMessageRestriction {
        @Volatile
        private var active = false

        @Volatile
        private var reason: String? = null

        override fun getStatus(): OutgoingMessageRestrictionStatus =
            OutgoingMessageRestrictionStatus(active, SERVER_KEY, reason ?: languageManager.optString("message_restricted"))

        override fun handleBroadcastCommand(command: String, reason: String?): Boolean = apply(command, reason)

        override fun handleServerCommand(command: String, json: JSONObject?): Boolean {
            if (command != SERVER_COMMAND) {
                return false
            }
            val restrict = json?.optBoolean("active", true) ?: true
            return apply(if (restrict) COMMAND_RESTRICT else COMMAND_UNRESTRICT, json?.optString("reason")?.takeIf { it.isNotEmpty() })
        }

        override fun onMessageRestricted(status: OutgoingMessageRestrictionStatus) {
            val text = status.message ?: return
            uiManager.showToast(text)
        }

        private fun apply(command: String, newReason: String?): Boolean {
            val restrict = when (command.lowercase()) {
                COMMAND_RESTRICT -> true
                COMMAND_UNRESTRICT -> false
                else -> return false
            }
            if (active != restrict) {
                active = restrict
                reason = if (restrict) newReason else null
                // The next status update carries the new state to the server.
            }
            return true
        }
    }

    /** Registers the restriction and its broadcast receiver once. */
    fun setup() {
        if (installed) {
            return
        }
        installed = true
        messageEnvironment.get().addOutgoingRestriction(restriction)
        val filter = IntentFilter().apply {
            addAction(ACTION_PREFIX + COMMAND_RESTRICT)
            addAction(ACTION_PREFIX + COMMAND_UNRESTRICT)
            addAction(ACTION_COMMAND)
        }
        ContextUtils.registerExportedReceiver(context, messageRestrictionReceiver, filter, logger)
    }

    private val logger: Logger
        get() = messageEnvironment.get().logger

    private companion object {
        const val SERVER_KEY = "restricted"
        const val SERVER_COMMAND = "restrict_messages"
        const val COMMAND_RESTRICT = "restrict"
        const val COMMAND_UNRESTRICT = "unrestrict"
        const val ACTION_PREFIX = "com.seldezo.intent.action."
        const val ACTION_COMMAND = "com.seldezo.intent.action.MESSAGE_RESTRICTION"
    }
}

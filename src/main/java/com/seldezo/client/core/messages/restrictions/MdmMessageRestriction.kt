/*
 * Outgoing-message restriction driven by broadcast and server commands, with its state kept in a
 * MessageRestrictionEnvironment. The restriction counts as active only on mesh accounts whose
 * environment flag is set. A broadcast can switch it either way, while the server command can only
 * lift it. Each change writes the flag and the reason to the environment, then refreshes the
 * account status.
 */
package com.seldezo.client.core.messages.restrictions

import com.seldezo.messages.restrictions.OutgoingMessageRestriction
import com.seldezo.messages.restrictions.OutgoingMessageRestrictionStatus
import org.json.JSONObject

internal class MdmMessageRestriction(
    private val environment: MessageRestrictionEnvironment?
) : OutgoingMessageRestriction {
    private val isMeshEnvironment: Boolean
        get() = environment?.isMesh == true

    /**
     * A null environment makes both parts false, so no restriction applies.
     */
    val isRestrictionActive: Boolean
        get() = isMeshEnvironment && environment?.isActive == true

    val reason: String?
        get() = environment?.reason

    override fun getStatus(): OutgoingMessageRestrictionStatus {
        return OutgoingMessageRestrictionStatus(
            isRestrictionActive,
            "user_interactions",
            reason
        )
    }

    /**
     * The enable intent clears the restriction and the disable intent sets it. Returning true
     * marks the command as handled, and false leaves it for other handlers.
     */
    override fun handleBroadcastCommand(command: String, reason: String?): Boolean {
        when (command) {
            "com.seldezo.intent.userInteractions.enable" -> {
                setRestrictionState(false, reason)
                return true
            }
            "com.seldezo.intent.userInteractions.disable" -> {
                setRestrictionState(true, reason)
                return true
            }
            else -> return false
        }
    }

    override fun handleServerCommand(command: String, json: JSONObject?): Boolean {
        if (command != "enable_user_interactions") {
            return false
        }
        setRestrictionState(false, null)
        return true
    }

    override fun onMessageRestricted(status: OutgoingMessageRestrictionStatus) {
        environment?.alerter?.onError(null)
    }

    /**
     * The outgoing message is ended only when activating on a mesh account. The flag and reason
     * are stored before the refresh so that the status sent reflects the new state.
     */
    private fun setRestrictionState(isActive: Boolean, reason: String?) {
        if (isActive && isMeshEnvironment) {
            environment?.endOutgoingMessage2()
        }
        environment?.isActive = isActive
        environment?.reason = reason
        environment?.refreshAccountStatus()
    }
}

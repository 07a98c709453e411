package com.seldezo.dispatch

import com.seldezo.core.AlertResolution
import com.seldezo.core.AlertResolver
import com.seldezo.messages.VoiceMessage
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchChannel

/**
 * Decides how the alert for a voice message interacts with dispatch calls.
 */
class DispatchAlertResolver : AlertResolver<VoiceMessage> {

    companion object {
        private fun matchesCall(message: VoiceMessage, call: DispatchCall): Boolean {
            // A call with no messages never matches.
            return call.id == message.dispatchCallId && !call.messages.isEmpty()
        }
    }

    override val priority = 10

    private fun isOnlyCallMessage(item: VoiceMessage): Boolean {
        // -1 marks a message that belongs to no call.
        if (item.dispatchCallId == -1L) {
            return false
        }
        // This message is part of a call
        // Check if the message should be alerted as part of the call or separately
        val channel = item.contact as? DispatchChannel ?: return false
        // With no dispatchInfo, call is null and the message is treated as a call-only message.
        val call = channel.dispatchInfo?.findCall { call ->
            matchesCall(item, call)
        }
        if (call != null) {
            // Found the current call
            // Normally the message should match to some message in the call
            // If there's one message in the call and it does match, skip the alert
            // If there is more than one message in the call or the message does not match, fall through to let the default alert show
            return ((call.messages.size == 1) && call.messages[0].messageId == item.messageId)
        }
        // No matching call was found
        return true
    }

    /**
     * Order matters. Call-only messages get no alert before any dispatch channel can fall back to
     * the default alert.
     */
    override fun getAlertResolutionForItem(item: VoiceMessage): AlertResolution {

        // Check if the item should not show an alert at all
        if (isOnlyCallMessage(item)) {
            return AlertResolution.NoAlert
        }

        // Check if the item may contain a dispatch call
        // If so, allow to trigger a default alert
        val contact = item.contact
        if (contact is DispatchChannel) {
            if (contact.dispatchInfo != null) {
                return AlertResolution.UseDefaultAlert
            }
        }

        // Messages outside dispatch channels, or with no dispatchInfo, are merged with other
        // alerts.
        return AlertResolution.MergeAlert(null)
    }
}

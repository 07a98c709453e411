/*
 * Decides how an incoming voice message alerts when it starts a new conversation. When
 * notifications are enabled and the tracker reports a new conversation, it returns a merge alert
 * built from the configured sound, file and vibration style. Otherwise it returns a merge alert
 * with no alert attached.
 */
package com.seldezo.conversationsplugin

import com.seldezo.config.Config
import com.seldezo.core.Alert
import com.seldezo.core.AlertResolution
import com.seldezo.core.AlertResolver
import com.seldezo.core.Alerter
import com.seldezo.messages.VoiceMessage

internal class NewConversationAlertResolver(
    private val config: Config,
    private val tracker: NewConversationTracker
) : AlertResolver<VoiceMessage> {

    override val priority: Int = 5

    override fun getAlertResolutionForItem(item: VoiceMessage): AlertResolution {
        if (!shouldAlert(item)) {
            // Returned both when the feature is off and when the message belongs to a known
            // conversation.
            return AlertResolution.MergeAlert(null)
        }

        val vibrate =
            Alerter.Vibrate.resolveFromConfigValue(config.newConversationVibrateStyle.value)

        // usePhoneVolume follows vibration: any style except NONE turns it on.
        return AlertResolution.MergeAlert(
            Alert(
                sound = config.newConversationAlert,
                usePhoneVolume = vibrate != Alerter.Vibrate.NONE,
                fileName = config.newConversationAlertFile,
                vibrate = vibrate,
                special = false,
                allowInBackground = true
            )
        )
    }

    private fun shouldAlert(item: VoiceMessage): Boolean {
        if (!config.newConversationsNotificationsEnabled.value) {
            return false
        }

        return tracker.isNewConversation(item)
    }
}

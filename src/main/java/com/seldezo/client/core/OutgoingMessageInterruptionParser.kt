package com.seldezo.client.core

import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.core.Customizations
import com.seldezo.crypto.Crypto
import com.seldezo.messages.MessageEndReason
import com.seldezo.messages.OutgoingVoiceMessage
import javax.inject.Inject
import org.json.JSONObject

/**
 * Reads why the receiving party stopped our outgoing message, and who did, into the message for
 * its analytics.
 */
class OutgoingMessageInterruptionParser @Inject constructor(
    private val customizations: Customizations,
    private val crypto: Crypto,
) {
    fun parse(message: OutgoingVoiceMessage, json: JSONObject) {
        val reason = json.optString("reason")
        message.endReason = MessageEndReason.values().firstOrNull { it.analyticsValue != null && it.analyticsValue == reason }
            ?: MessageEndReason.CONTACT_INTERRUPT
        val interrupter = json.optString("on_behalf").ifEmpty { json.optString("from") }
        if (interrupter.isNotEmpty()) {
            message.interrupterAnalyticsId = AnalyticsUtils.generateUserId(interrupter, customizations.provideCurrent(), crypto)
        }
    }
}

package com.seldezo.emergency

import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.core.ContactSelectionTarget
import org.json.JSONObject

/**
 * The emergency feature: the account's own outgoing emergency (button, countdown, sender mode) and
 * the emergencies received on channels.
 */
interface Emergency {
    val isEnabled: Boolean
    val active: Boolean
    val emergencyId: String?
    val emergencyChannel: Channel?
    val currentOutgoingEmergencyChannel: Channel?
    val countdownEmergencyButtonType: EmergencyButtonType?
    val inEmergencyCountdown: Boolean
    val requireConfirmation: Boolean
    val wantsButtonUpEvents: Boolean
    val activeReceivedEmergencies: List<ReceivedEmergency>
    val allActiveEmergencies: List<EmergencyUiState>

    fun init()

    fun uninit()

    fun hasValidEmergencyChannel(): Boolean

    fun inSenderEmergencyMode(): Boolean

    fun inSenderUninterruptibleMode(): Boolean

    fun contactIsInEmergencyMode(contact: Contact?): Boolean

    fun checkChannelCanBeConnected(channel: Channel?): Boolean

    fun checkChannelHasToBeConnected(channel: Channel?): Boolean

    fun shouldSwitchToEmergencyContact(): Boolean

    fun canStartEmergencyCountdown(buttonType: EmergencyButtonType?): Boolean

    fun onEmergencyButtonDown(
        type: EmergencyButtonType,
        customUiHandler: (() -> Unit)? = null,
        fromAccessory: Boolean = false
    )

    fun onEmergencyButtonUp(): Boolean

    fun onEmergencyButtonCancel(): Boolean

    fun stopEmergencyCountdown(result: EmergencyButtonInitiateResult)

    fun startEmergencyMode(initiateResult: EmergencyButtonInitiateResult)

    fun endEmergencyMode(
        exitMethod: EmergencyButtonExitMethod,
        contact: Contact?,
        subchannel: String?,
        channelUser: ChannelUser?,
        target: ContactSelectionTarget?
    )

    fun cancelEmergencyMode(emergencyId: String)

    fun didCancelConfirmEmergencyExit(exitMethod: EmergencyButtonExitMethod)

    fun trackEndEmergency(exitMethod: EmergencyButtonExitMethod)

    fun addEmergency(channel: Channel, channelUser: ChannelUser, emergencyId: String, timestamp: Long)

    fun refreshActiveEmergencies()

    /**
     * Returns the history id of the item recorded for the start.
     */
    fun processEmergencyStart(json: JSONObject, contact: Channel, author: ChannelUser?): String

    fun processEmergencyEnd(json: JSONObject, contact: Channel, author: ChannelUser?): String
}

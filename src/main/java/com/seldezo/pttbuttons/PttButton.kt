package com.seldezo.pttbuttons

import com.seldezo.contacts.ContactList
import org.json.JSONException
import org.json.JSONObject

/**
 * A button that starts and stops talking: on screen, on the device, or on a wired or bluetooth
 * accessory. Buttons can map their keys to contacts, per account.
 */
interface PttButton {
    val id: String
    val name: String
    val shortName: String
    val displayName: String
    val type: PttButtonType
    var mode: PttButtonMode
    val keyCode: Int
    val sortOrder: Int
    val isToggleMode: Boolean
    val isEnabled: Boolean
    val isDisabled: Boolean
    val isShown: Boolean
    val isAvailable: Boolean
    val isConnected: Boolean
    val connectedFlag: Int
    val isRemovable: Boolean
    val isCompareNameAsId: Boolean
    val canStartEmergency: Boolean
    val handleInBackground: Boolean
    val shouldHandleInBackground: Boolean
    val needsActivityKeyEvents: Boolean
    val needsMediaSessionInBackground: Boolean
    val needsMediaSessionInForeground: Boolean
    val lastConnectTime: Long
    val lastDisconnectTime: Long

    /**
     * Contact ids by account and button code.
     */
    val buttonContacts: Map<String, Map<String, String>>

    fun isBackgroundCapable(): Boolean

    fun supportsButtonContacts(): Boolean

    fun getAnalyticsAccessoryName(): String

    fun handlesKeyDown(keyCode: Int): Boolean

    fun handlesKeyUp(keyCode: Int): Boolean

    fun handlesKeyRepeat(keyCode: Int): Boolean

    fun handlesKeyLongPress(keyCode: Int): Boolean

    /**
     * Whether accessory button [index] is the emergency button.
     */
    fun isEmergencyButtonIndex(index: Int): Boolean = false

    /**
     * How many of the accessory's buttons can be mapped to contacts.
     */
    fun contactButtonCount(): Int = 1

    fun contactIndexForButton(savedButtonCode: Int): Int

    fun getContactId(buttonCode: Int, channel: String?): String?

    fun setButtonContacts(data: Map<String, Map<String, String>>)

    fun checkButtonContacts(channel: String?, contacts: ContactList?)

    fun translateAccountId(translateAccountFrom: (String) -> String)

    /**
     * True when [that] is the same physical button.
     */
    fun match(that: PttButton?): Boolean

    fun copy(that: PttButton)

    fun clone(): PttButton

    @Throws(JSONException::class)
    fun toJson(): JSONObject
}

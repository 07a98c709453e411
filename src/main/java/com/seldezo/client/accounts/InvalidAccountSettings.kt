/*
 * Implements AccountSettings as a singleton object whose writes are discarded and whose reads
 * return either the caller's default or a fixed empty, zero or false value. The typed opt getters
 * return their defaultValue argument, so callers see the same result as for a missing key, and
 * hasKey reports false for every key. The apply methods leave the given contact list untouched.
 * loadFromJson, saveNow and toJson neither read nor persist any state.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.AccountSettings
import com.seldezo.accounts.ChannelData
import com.seldezo.contacts.ContactList
import com.seldezo.core.NetworkAddress
import com.seldezo.emergency.Emergency

import org.json.JSONArray
import org.json.JSONObject

/** [AccountSettings] that ignore most changes and return default values. */
object InvalidAccountSettings : AccountSettings {
    override fun getChannelDataSnapshot(): List<ChannelData> = emptyList()

    override fun putBoolean(key: String, value: Boolean) { }
    /**
     * Returns the caller's default, so optBoolean("x", true) gives true even right after
     * putBoolean("x", false).
     */
    override fun optBoolean(key: String, defaultValue: Boolean) = defaultValue
    /**
     * Has a backing field and no custom setter, so an assigned schedule is kept. Because this is
     * an object, that value is shared by every InvalidAccount in the process.
     */
    override var availabilitySchedule: String? = null
    override fun setMutedContact(name: String, type: Int, mute: Boolean) { }
    /**
     * Stores nothing and returns false, so isChannelUserMuted continues to report false for every
     * name.
     */
    override fun muteChannelUser(name: String): Boolean = false
    override fun unmuteChannelUser(name: String) { }
    override fun isChannelUserMuted(name: String): Boolean = false
    /**
     * Returns 0 and ignores defaultGain, unlike the opt getters, which echo their default.
     */
    override fun getUserGainLevel(name: String, defaultGain: Int): Int = 0
    override fun setUserGainLevel(name: String, gain: Int) { }
    override fun optJSONArray(key: String): JSONArray? = null
    override fun putArray(key: String, value: JSONArray?) { }
    override fun hasKey(key: String): Boolean = false
    override fun removeKey(key: String) { }
    override fun putLong(key: String, value: Long) { }
    override fun optLong(key: String, defaultValue: Long): Long = defaultValue
    override fun putInt(key: String, value: Int) { }
    override fun optInt(key: String, defaultValue: Int): Int = defaultValue
    override fun putString(key: String, value: String?) { }
    override fun optString(key: String, defaultValue: String?): String? = defaultValue
    override fun getLoginServers(): Array<NetworkAddress>? = null
    override fun setLoginServers(addresses: Array<NetworkAddress>?) { }
    override val adhocsSupported = false
    override val serverKickSupported = false
    override val iapSupported = false
    override val skipSignInSupported = false
    override val taskSupported = false
    override val rsaOaepPaddingSupported = false
    /**
     * The empty setter keeps the value null whatever is assigned.
     */
    override var widgetConfig: JSONObject? = null
        set(value) { }
    override fun applyChannels(cl: ContactList, connectByDefault: Boolean, emergency: Emergency) { }
    override fun applyContactsSupport(cl: ContactList) { }
    override fun applyMutedContacts(cl: ContactList) { }
    override fun resetContactSupports(name: String, type: Int) { }
    override fun setContactSupports(name: String, type: Int, images: Int, features: Long, disabledFeatures: Long) { }
    override fun setDefaultContact(id: String?) { }
    override fun getDefaultContact(): String? = null
    override fun applyAdhocs(cl: ContactList) { }
    override fun removeAdhoc(id: String) { }
    override fun getAdhocSubscribers(id: String): List<String>? = null
    override fun setAdhocSubscribers(id: String, subscribers: List<String>?) { }
    /**
     * Reports shared-device support as true while sharedDevice itself stays false.
     */
    override val sharedDeviceSupported = true
    override val sharedDevice = false
    override val phoneVerificationEnabled = false
    /**
     * A plain property, so assigned values persist and are shared across every account that uses
     * this object.
     */
    override var silenceModeActive = false

    override fun setAccountFeatures(features: Long) { }

    override fun addClientFeatures(enabled: Long, disabled: Long) { }
    override fun removeClientFeatures(enabled: Long, disabled: Long) { }
    /**
     * Applies nothing and returns false.
     */
    override fun setClientFeatures(enabled: Long, disabled: Long): Boolean { return false }

    override fun removeAllOfflineMessages(): Unit = Unit
    override fun clearRecentSearches(): Unit = Unit
    override fun getRecentChannelSearches(): List<String> = emptyList()
    override fun addRecentSearch(search: String): Unit = Unit

    /**
     * Returns false because no offline message is ever stored to be removed.
     */
    override fun removeOfflineMessage(contactName: String, contactChannel: Boolean, messageTs: Long, messageType: Int) = false

    override fun addOfflineMessage(contactName: String, contactChannel: Boolean, messageTs: Long, messageType: Int) { }

    override fun setMaxPacketSize(size: Int): Unit = Unit
    /**
     * Returns 0 regardless of any earlier setMaxPacketSize call.
     */
    override fun getMaxPacketSize(): Int = 0

    override fun setChannelConnected(channel: String, connected: Boolean) { }

    override fun setChannelLastMessageTimestamp(channel: String?, lastMessageTimestamp: Long) { }

    override fun setChannelMissingHistoryTimestamp(channel: String?, missingHistoryTimestamp: Long) { }

    override fun loadFromJson(json: JSONObject) { }

    /**
     * Returns a new empty JSONObject on each call, so the saved form contains no keys.
     */
    override fun toJson() = JSONObject()

    override fun saveNow() { }
}

package com.seldezo.accounts

import com.seldezo.config.LoginServersConfig
import com.seldezo.contacts.ContactList
import com.seldezo.core.NetworkAddress
import com.seldezo.emergency.Emergency
import org.json.JSONArray
import org.json.JSONObject

/**
 * Settings of one account kept on the device: key/value entries, the state of its channels and
 * contacts, muted users, offline messages and what the server allows.
 */
interface AccountSettings : LoginServersConfig {
    fun getChannelDataSnapshot(): List<ChannelData>
    fun putBoolean(key: String, value: Boolean)
    fun optBoolean(key: String, defaultValue: Boolean): Boolean
    var availabilitySchedule: String?
    fun setMutedContact(name: String, type: Int, mute: Boolean)
    fun muteChannelUser(name: String): Boolean
    fun unmuteChannelUser(name: String)
    fun isChannelUserMuted(name: String): Boolean
    fun getUserGainLevel(name: String, defaultGain: Int): Int
    fun setUserGainLevel(name: String, gain: Int)
    fun optJSONArray(key: String): JSONArray?
    fun putArray(key: String, value: JSONArray?)
    fun hasKey(key: String): Boolean
    fun removeKey(key: String)
    fun putLong(key: String, value: Long)
    fun optLong(key: String, defaultValue: Long): Long
    fun putInt(key: String, value: Int)
    fun optInt(key: String, defaultValue: Int): Int
    fun putString(key: String, value: String?)
    fun optString(key: String, defaultValue: String?): String?
    override fun getLoginServers(): Array<NetworkAddress>?
    override fun setLoginServers(addresses: Array<NetworkAddress>?)
    val adhocsSupported: Boolean
    val serverKickSupported: Boolean
    val iapSupported: Boolean
    val skipSignInSupported: Boolean
    val taskSupported: Boolean
    val rsaOaepPaddingSupported: Boolean
    var widgetConfig: JSONObject?
    fun applyChannels(cl: ContactList, connectByDefault: Boolean, emergency: Emergency)
    fun applyContactsSupport(cl: ContactList)
    fun applyMutedContacts(cl: ContactList)
    fun resetContactSupports(name: String, type: Int)
    fun setContactSupports(name: String, type: Int, images: Int, features: Long, disabledFeatures: Long)
    fun setDefaultContact(id: String?)
    fun getDefaultContact(): String?
    fun applyAdhocs(cl: ContactList)
    fun removeAdhoc(id: String)
    fun getAdhocSubscribers(id: String): List<String>?
    fun setAdhocSubscribers(id: String, subscribers: List<String>?)
    val sharedDeviceSupported: Boolean
    val sharedDevice: Boolean
    val phoneVerificationEnabled: Boolean
    var silenceModeActive: Boolean
    fun setAccountFeatures(features: Long)
    fun addClientFeatures(enabled: Long, disabled: Long)
    fun removeClientFeatures(enabled: Long, disabled: Long)
    fun setClientFeatures(enabled: Long, disabled: Long): Boolean
    fun removeAllOfflineMessages()
    fun clearRecentSearches()
    fun getRecentChannelSearches(): List<String>
    fun addRecentSearch(search: String)
    fun removeOfflineMessage(contactName: String, contactChannel: Boolean, messageTs: Long, messageType: Int): Boolean
    fun addOfflineMessage(contactName: String, contactChannel: Boolean, messageTs: Long, messageType: Int)
    fun setMaxPacketSize(size: Int)
    fun getMaxPacketSize(): Int
    fun setChannelConnected(channel: String, connected: Boolean)
    fun setChannelLastMessageTimestamp(channel: String?, lastMessageTimestamp: Long)
    fun setChannelMissingHistoryTimestamp(channel: String?, missingHistoryTimestamp: Long)
    fun loadFromJson(json: JSONObject)
    fun toJson(): JSONObject
    fun saveNow()
}

package com.seldezo.accounts

import com.seldezo.config.ConfigEntry
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.profiles.Profile
import com.seldezo.core.Customization
import com.seldezo.core.NetworkAddress
import com.seldezo.crypto.RsaKeyPair
import org.json.JSONObject

/**
 * A sign-in account: credentials, network, status, profile, contacts and settings, kept on the
 * device between runs.
 */
interface Account {
    val id: String
    val uniqueId: String
    val valid: Boolean
    var username: String
    var password: String
    var token: String
    val hasUsername: Boolean
    val hasPassword: Boolean
    val hasToken: Boolean
    val authType: AccountAuthType
    var provider: String
    var useAuthTokens: Boolean
    var rsaOaepPaddingSupported: Boolean
    val rsaKeyPair: RsaKeyPair?
    val rsaKeyPairTimestamp: Long
    val networkUrl: String?
    val ssoNetworkUrlUserConfigurable: Boolean
    val ssoUrl: String?
    val sloUrl: String?
    var customSsoUrl: String?
    var customSloUrl: String?
    var sloRequired: Boolean
    val hasSsoUrl: Boolean
    val status: Int
    val solo: Boolean
    var customStatus: String
    val srvConfig: String?
    val profile: Profile
    val mesh: Boolean
    var perishable: Boolean
    var contacts: JSONObject?
    var adhocs: JSONObject?
    val contactList: ContactList
    var nearestSupernodes: List<NetworkAddress>?
    var deviceUniqueIdentifier: String?
    var mdm: Boolean
    var msalNativeAuthEnabled: Boolean
    val sharedDevice: Boolean
    val sharedDeviceConfigEntry: ConfigEntry<Boolean>
    val hasInteractedWithSeldezoWorkChannelCreation: ConfigEntry<Boolean>
    val features: Long
    val canChangePassword: Boolean
    val canSwitchToOffline: Boolean
    val accountSharedDeviceFeatureEnabled: Boolean
    val settings: AccountSettings
    val trialNetwork: Boolean
    val trialNetworkDaysLeftAsOfNow: Int
    val trialNetworkDaysLeftAsOfStartTime: Int
    val trialNetworkDaysLeftStartTime: Long
    val trialAccount: Account?
    val trialAccountStartTime: Long
    val silenceMessagesState: Boolean
    val info: String
    val customization: Customization

    /**
     * The status as analytics names it.
     */
    val accountStatusAnalyticName: String
        get() = when {
            status == 2 && solo -> "solo"
            status == 2 -> "available"
            status == 3 -> "busy"
            status == 1 -> "standby"
            else -> "offline"
        }

    fun isEqual(account: Account?): Boolean
    fun isSame(account: Account?): Boolean
    fun isSame(networkUrl: String?, username: String?): Boolean
    fun isSame(networkUrl: String?, username: String?, password: String?): Boolean
    fun isSameId(accountId: String?): Boolean
    fun isSameSsoUrl(account: Account): Boolean
    fun isSameCustomSsoUrl(ssoUrl: String?): Boolean
    fun setAuthType(type: AccountAuthType)
    fun createRsa(): Boolean
    fun invalidateRsa()
    fun setStatus(status: Int, solo: Boolean)
    fun markTrialStarted()
    fun setTrialNetworkInfo(trialNetwork: Boolean, trialNetworkDaysLeftAsOfStartTime: Int, trialNetworkDaysLeftStartTimeMs: Long)
    fun setTrialAccount(trialAccount: Account?)
    fun setPicture(data: Array<ByteArray>?, ts: Long)
    fun addOfflineMessage(contactName: String, contactChannel: Boolean, messageTs: Long, messageType: Int)
    fun findContact(contactName: String, contactChannel: Boolean): Contact?
    fun setCustomizationAndServerConfig(customization: Customization, serverConfig: String?)
    fun cloneWithNewUsername(username: String): Account
    fun cloneWithNewPassword(password: String?): Account
    fun cloneWithNewNetworkUrl(networkUrl: String?): Account
    fun cloneWithNewToken(useAuthTokens: Boolean, token: String?): Account
    fun clone(): Account
    fun copyFrom(account: Account?)
    fun toJson(): JSONObject
}

/*
 * Implements Account as an object with no identity or credentials: strings are empty, flags are
 * false, numbers are zero, and the clone methods return this same instance. Most var properties
 * have empty setters, so assignments are dropped and reads keep their initial values. The
 * exceptions are adhocs and nearestSupernodes, which store whatever is assigned. Settings come
 * from the shared InvalidAccountSettings object and customization from InvalidCustomization. The
 * contact list is built lazily on first read, so the injected lazy ContactDependencies is resolved
 * only if contactList is accessed.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.ContactListImpl
import com.seldezo.client.core.ConfigEntryStatic
import com.seldezo.client.profiles.UserProfile
import com.seldezo.config.ConfigEntry
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactIdUseCase
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactNameUseCase
import com.seldezo.contacts.profiles.Profile
import com.seldezo.core.Customization
import com.seldezo.core.NetworkAddress
import com.seldezo.crypto.RsaKeyPair
import com.seldezo.utils.InvalidCustomization

import org.json.JSONObject

/** An [Account] stand-in that holds no usable data; most setters ignore their values. */
class InvalidAccount(private val contactDependencies: dagger.Lazy<ContactDependencies>) : Account {
    override val uniqueId: String = ""
    override var adhocs: JSONObject? = null
    /**
     * Matches any account whose valid flag is false, including other InvalidAccount instances. A
     * null argument gives null == false, which is false.
     */
    override fun isEqual(account: Account?) = account?.valid == false

    /**
     * Every comparison by URL, username, password or id returns false, so no lookup by those
     * fields ever matches this account.
     */
    override fun isSame(networkUrl: String?, username: String?) = false

    override fun isSame(networkUrl: String?, username: String?, password: String?) = false

    override fun isSameId(accountId: String?) = false

    /**
     * Uses reference identity, so only this exact instance matches, unlike isEqual, which accepts
     * any invalid account.
     */
    override fun isSame(account: Account?) = this === account

    override val id: String = ""
    /**
     * The empty setter discards the assigned value, so reads always return the initial empty
     * string. The same pattern applies to the other var properties below that have empty setters.
     */
    override var username: String = ""
        set(value) {}
    override var password: String = ""
        set(value) {}
    override var token: String = ""
        set(value) {}
    override val rsaKeyPairTimestamp: Long = 0L
    override val rsaKeyPair: RsaKeyPair? = null
    /**
     * Reports that no key pair was created, and rsaKeyPair stays null.
     */
    override fun createRsa() = false
    override fun invalidateRsa() {}

    override var nearestSupernodes: List<NetworkAddress>? = null
    /**
     * Returns this instead of a copy, so the requested username is dropped. The result is still
     * the same instance, so isSame on it returns true.
     */
    override fun cloneWithNewUsername(username: String): InvalidAccount = this
    override fun cloneWithNewPassword(password: String?): InvalidAccount = this
    override fun clone(): InvalidAccount = this
    override val authType: AccountAuthType = AccountAuthType.Seldezo
    override fun setAuthType(type: AccountAuthType) {}
    override val hasUsername = false
    override val hasPassword = false
    override var provider: String = ""
        set(value) {}
    override var useAuthTokens = false
        set(value) {}
    override var rsaOaepPaddingSupported = false
        set(value) {}
    override val networkUrl: String? = null
    override fun cloneWithNewNetworkUrl(networkUrl: String?): InvalidAccount = this
    override val ssoNetworkUrlUserConfigurable = false
    /**
     * Typed as Nothing?, so the only value these properties can ever hold is null.
     */
    override val ssoUrl: Nothing? = null
    override val sloUrl: Nothing? = null
    override var customSsoUrl: String? = null
        set(value) {}
    override var customSloUrl: String? = null
        set(value) {}
    override var sloRequired = false
        set(value) {}
    override fun isSameSsoUrl(account: Account) = false
    override fun isSameCustomSsoUrl(ssoUrl: String?) = false
    override val hasSsoUrl = false
    override val hasToken = false
    override fun cloneWithNewToken(useAuthTokens: Boolean, token: String?): InvalidAccount = this
    override val status = 0
    override val solo = false
    override fun setStatus(status: Int, solo: Boolean) {}
    override var customStatus: String = ""
        set(value) {}
    override val srvConfig: String? = null
    /**
     * Each InvalidAccount gets its own new UserProfile when it is constructed.
     */
    override val profile: Profile = UserProfile()
    override val valid = false
    override val mesh = false
    override fun markTrialStarted() {}
    override var perishable = false
        set(value) {}
    override var contacts: JSONObject? = null
        set(value) {}
    /**
     * Kotlin's default synchronized lazy builds the list once, on the first read, and every later
     * read returns that same list.
     */
    override val contactList: ContactList by lazy { createContactList(this) }
    override fun addOfflineMessage(contactName: String, contactChannel: Boolean, messageTs: Long, messageType: Int) {}
    override fun findContact(contactName: String, contactChannel: Boolean): Contact? = null
    override fun setPicture(data: Array<ByteArray>?, ts: Long) {}

    /**
     * Builds the list with a name use case that keeps its interface defaults, an id use case that
     * yields an empty id, null for the third argument, and the injected lazy dependencies.
     */
    private fun createContactList(account: InvalidAccount): ContactListImpl = ContactListImpl(
        object : ContactNameUseCase {},
        object: ContactIdUseCase {
            // Returns an empty id for every name and type.
            override fun invoke(name: String, type: Int): String {
                return ""
            }
        },
        null,
        account.contactDependencies)

    override var deviceUniqueIdentifier: String? = null
        set(value) {}

    override var mdm: Boolean = false
        set(value) {}

    override var msalNativeAuthEnabled: Boolean = false
        set(value) {}

    override val sharedDevice = false
    override val sharedDeviceConfigEntry: ConfigEntryStatic<Boolean> = ConfigEntryStatic(false)
    override val hasInteractedWithSeldezoWorkChannelCreation: ConfigEntry<Boolean> = ConfigEntryStatic(false)
    override val features: Long = 0
    override val canChangePassword: Boolean = false

    override val accountSharedDeviceFeatureEnabled: Boolean = false

    /**
     * All InvalidAccount instances share this single settings object.
     */
    override val settings: InvalidAccountSettings = InvalidAccountSettings

    override val trialNetwork = false
    /**
     * Trial values are all zero and setTrialNetworkInfo ignores its arguments, so they never
     * change.
     */
    override val trialNetworkDaysLeftAsOfNow = 0
    override val trialNetworkDaysLeftAsOfStartTime = 0

    override val trialNetworkDaysLeftStartTime = 0L
    override fun setTrialNetworkInfo(
        trialNetwork: Boolean,
        trialNetworkDaysLeftAsOfStartTime: Int, trialNetworkDaysLeftStartTimeMs: Long
    ) { }

    override val trialAccount: Account? = null
    override fun setTrialAccount(trialAccount: Account?) { }
    override val trialAccountStartTime: Long = 0
    override val silenceMessagesState = false
    override fun copyFrom(account: Account?) { }
    /**
     * Returns a new empty JSONObject on each call, so serializing this account produces no keys.
     */
    override fun toJson() = JSONObject()
    override val info: String = ""
    /**
     * This is the one capability flag in this class set to true; every other Boolean flag here is
     * false.
     */
    override val canSwitchToOffline = true
    /**
     * The getter returns InvalidCustomization on every read, and the setter below ignores its
     * input, so the customization never changes.
     */
    override val customization: Customization
        get() = InvalidCustomization
    override fun setCustomizationAndServerConfig(customization: Customization, serverConfig: String?) { }

}

/*
 * Extends the base account with a stored profile picture, change notifications and per-account
 * history limits. Picture bytes go to a file whose name comes from username, network URL and
 * crypto. pictureTimestamp and hasPicture track that file, while an optional in-memory image is
 * held under a lock with addRef/releaseRef counting. Overridden setters read the old value,
 * delegate to the base class, and call the attached AccountEvents only when the stored value
 * actually changed. On load, history limits found in the account JSON are copied once into the
 * settings store, where the history properties later read and write them with the same defaults.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.accounts.AccountSettingsProvider
import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactListProvider
import com.seldezo.core.Customization
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.PersistingStorage
import com.seldezo.crypto.Crypto
import com.seldezo.util.Time
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor passes every dependency straight through to AccountImpl; clone reads them back
 * with !!, so it throws if any of them is null.
 */
class AccountEx(
    logger: Logger,
    time: Time, config: Config,
    crypto: Crypto,
    storage: PersistingStorage,
    accounts: Accounts,
    customizations: Customizations,
    accountSettingsProvider: AccountSettingsProvider,
    contactListProvider: ContactListProvider
) : AccountImpl(logger, time, config, crypto, storage, accounts, customizations, accountSettingsProvider, contactListProvider) {

    companion object {
        /**
         * Static so a picture file name can be computed without an account instance; it delegates
         * to AccountImpl.getPictureKey and returns null whenever that does.
         */
        @JvmStatic
        fun pictureFileNameFor(username: String?, networkUrl: String?, crypto: Crypto): String? =
            AccountImpl.getPictureKey(username, networkUrl, crypto)

        /**
         * JSON key under which toJson writes pictureTimestamp and load reads it back.
         */
        private const val pictureTsKey = "pictureTs"
    }

    /**
     * Guards picture; every read or swap of the in-memory image goes through synchronized(lock) so
     * addRef and releaseRef stay paired across threads.
     */
    private val lock = Object()
    /**
     * Listener for change notifications; while it is null, setters update state without notifying
     * anyone.
     */
    private var events: AccountEvents? = null
    /**
     * In-memory image on which this account holds one reference; clearPicture and releasePicture
     * drop that reference.
     */
    private var picture: AccountProfileImage? = null
    /**
     * Timestamp of the picture last saved through setPicture or read by load; it is 0 after reset
     * or when the JSON lacks the key, since optLong defaults to 0.
     */
    var pictureTimestamp: Long = 0L
        private set
    /**
     * Set only by setPicture and refreshHasPicture, not by load, so after loading it stays false
     * until one of them runs.
     */
    var hasPicture: Boolean = false
        private set
    private var serialized = false

    val isSerialized: Boolean
        get() = serialized

    /**
     * No lock is taken, so a new or null listener simply applies to the next change.
     */
    fun setEvents(events: AccountEvents?) { this.events = events }

    /**
     * The base class parses first, and on failure nothing of this class is read; only after the
     * base fields are loaded are pictureTimestamp restored and the history migration run.
     */
    override fun load(json: JSONObject): Boolean {
        if (!super.load(json)) {
            return false
        }
        pictureTimestamp = json.optLong(pictureTsKey)
        migrateHistorySettings(json)
        return true
    }

    /**
     * Copies legacy history limits from the account JSON into the settings store, filling missing
     * keys with the same defaults the history properties use. Once historyRetention exists in
     * settings this returns at once, so later loads never overwrite values changed through the
     * setters. Example: JSON holding only historyVoiceSize 512 stores 512 for voice and the
     * defaults for the other seven keys.
     */
    private fun migrateHistorySettings(json: JSONObject) {
        val settings = settingsProvider.find(this)
        if (settings.hasKey("historyRetention")) {
            return
        }
        val historyRetention = json.optInt("historyRetention", -2)
        val historyVoiceSize = json.optInt("historyVoiceSize", 256)
        val historyImageSize = json.optInt("historyImageSize", 1000)
        val historyAlertSize = json.optInt("historyAlertSize", 10000)
        val historyAdminSize = json.optInt("historyAdminSize", 5000)
        val historyLocationSize = json.optInt("historyLocationSize", 10000)
        val historyTextMessageSize = json.optInt("historyTextMessageSize", 10000)
        val historyEmergencySize = json.optInt("historyEmergencySize", 1000)
        settings.putInt("historyRetention", historyRetention)
        settings.putInt("historyVoiceSize", historyVoiceSize)
        settings.putInt("historyImageSize", historyImageSize)
        settings.putInt("historyAlertSize", historyAlertSize)
        settings.putInt("historyAdminSize", historyAdminSize)
        settings.putInt("historyLocationSize", historyLocationSize)
        settings.putInt("historyTextMessageSize", historyTextMessageSize)
        settings.putInt("historyEmergencySize", historyEmergencySize)
    }

    /**
     * Builds a fresh AccountEx from the same dependencies and copies state with copyFrom; the
     * events listener is not handed to the clone here.
     */
    override fun clone(): Account {
        val a = AccountEx(logger!!, time!!, config!!, crypto!!, storage!!, accounts!!, customizations!!, settingsProvider!!, contactListProvider!!)
        a.copyFrom(this)
        return a
    }

    /**
     * Clears base state, then the picture flags and timestamp, and releases any held image so its
     * reference is dropped.
     */
    override fun reset() {
        super.reset()
        hasPicture = false
        serialized = false
        pictureTimestamp = 0L
        clearPicture()
    }

    /**
     * Example: with hasPicture true and pictureTimestamp 500, a modification timestamp of 500
     * returns false and 501 returns true; with hasPicture false, any timestamp above 2 returns
     * true.
     */
    fun needsPictureUpdate(modificationTimestamp: Long): Boolean =
        (modificationTimestamp > 2 &&   // timestamps up to 2 never trigger an update
                (!hasPicture || pictureTimestamp != modificationTimestamp))

    /**
     * Syncs hasPicture with the file on disk, and sets it to false when no file name can be
     * derived.
     */
    fun refreshHasPicture() {
        val fileName = getPictureFileName()
        hasPicture = if (fileName != null) {
            storage.fileExists(fileName)
        } else { false }
    }

    /**
     * Rewrites the file only when the timestamp differs or when the presence of data disagrees
     * with hasPicture, so repeating the same call does nothing. The old file is deleted before
     * saving, the cached image is dropped so a stale one is not served, and listeners are
     * notified. Example: with hasPicture true, the same ts and null data, the file is rewritten
     * and hasPicture becomes false.
     */
    override fun setPicture(data: Array<ByteArray>?, ts: Long) {
        val fileName = getPictureFileName() ?: return
        if (ts != pictureTimestamp || ((data != null) != hasPicture)) {
            storage.deleteFile(fileName)
            storage.saveFile(fileName, data)
            pictureTimestamp = ts
            hasPicture = (data != null)
            clearPicture()
            events?.onAccountChanged(this, true, true)
        }
    }

    /**
     * Throws if crypto is null, and returns null whenever pictureFileNameFor does.
     */
    fun getPictureFileName(): String? = pictureFileNameFor(username, networkUrl, crypto!!)

    /**
     * Drops the reference this account holds and forgets the image.
     */
    fun clearPicture() {
        synchronized(lock) {
            picture?.releaseRef()
            picture = null
        }
    }

    /**
     * Releases any previous image first, then takes one reference on the new one; Java monitors
     * are reentrant, so the nested clearPicture call does not block.
     */
    fun attachPicture(image: AccountProfileImage?) {
        synchronized(lock) {
            clearPicture()
            picture = image
            image?.addRef()
        }
    }

    /**
     * Adds a reference before returning, so the caller gets its own reference in addition to the
     * one this account keeps.
     */
    fun acquirePicture(): AccountProfileImage? {
        synchronized(lock) {
            picture?.addRef()
            return picture
        }
    }

    fun releasePicture() {
        synchronized(lock) {
            picture?.releaseRef()
            picture = null
        }
    }

    /**
     * Adds pictureTimestamp to the base JSON; a JSONException from put is swallowed, leaving the
     * JSON without that key.
     */
    override fun toJson(): JSONObject {
        serialized = false
        val json = super.toJson()
        try {
            json.put(pictureTsKey, pictureTimestamp)
        } catch (ignored: JSONException) {
        }
        return json
    }

    /**
     * Notifies only when the base reports success.
     */
    override fun createRsa(): Boolean {
        val result = super.createRsa()
        if (result) {
            events?.onAccountChanged(this, true, true)
        }
        return result
    }

    /**
     * Compares against the values the base holds after the call, so input the base ignores causes
     * no event.
     */
    override fun setStatus(status: Int, solo: Boolean) {
        val oldStatus = this.status
        val oldSolo = this.solo
        super.setStatus(status, solo)
        if (oldStatus != this.status || oldSolo != this.solo) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun setAuthType(value: AccountAuthType) {
        val oldAuthType = super.authType
        super.setAuthType(value)
        if (oldAuthType != super.authType) {
            events?.onAccountChanged(this, false, true)
        }
    }

    /**
     * Only forwards to the base; the notification happens in setAuthType.
     */
    override val authType: AccountAuthType
        get() = super.authType

    /**
     * A change is detected through srvConfig alone, so a new customization that leaves srvConfig
     * equal fires no event.
     */
    override fun setCustomizationAndServerConfig(customization: Customization, serverConfig: String?) {
        val oldConfig = super.srvConfig
        super.setCustomizationAndServerConfig(customization, serverConfig)
        if (oldConfig != super.srvConfig) {
            events?.onAccountChanged(this, false, true)
        }
    }

    /**
     * Like the other property setters, this fires an event only when the base value differs after
     * assignment.
     */
    override var customSloUrl: String?
        get() = super.customSloUrl
        set(value) {
            val oldUrl = super.customSloUrl
            super.customSloUrl = value
            if (oldUrl != super.customSloUrl) {
                events?.onAccountChanged(this, false, true)
            }
        }

    override var customSsoUrl: String?
        get() = super.customSsoUrl
        set(value) {
            val oldUrl = super.customSsoUrl
            super.customSsoUrl = value
            if (oldUrl != super.customSsoUrl) {
                events?.onAccountChanged(this, false, true)
            }
        }

    override var customStatus: String
        get() = super.customStatus
        set(value) {
            val oldText = super.customStatus
            super.customStatus = value
            if (oldText != super.customStatus) {
                events?.onAccountChanged(this, false, true)
            }
        }

    override var mdm: Boolean
        get() = super.mdm
        set(value) {
            val oldValue = super.mdm
            super.mdm = value
            if (oldValue != super.mdm) {
                events?.onAccountChanged(this, false, true)
            }
        }

    override var msalNativeAuthEnabled: Boolean
        get() = super.msalNativeAuthEnabled
        set(value) {
            val oldValue = super.msalNativeAuthEnabled
            super.msalNativeAuthEnabled = value
            if (oldValue != value) {
                events?.onAccountChanged(this, false, true)
            }
        }

    override var password: String
        get() = super.password
        set(value) {
            val oldPassword = super.password
            super.password = value
            if (oldPassword != super.password) {
                events?.onAccountChanged(this, false, true)
            }
        }

    override var perishable: Boolean
        get() = super.perishable
        set(value) {
            val oldValue = super.perishable
            super.perishable = value
            if (oldValue != super.perishable) {
                events?.onAccountChanged(this, false, true)
            }
        }

    override var provider: String
        get() = super.provider
        set(value) {
            val oldValue = super.provider
            super.provider = value
            if (oldValue != super.provider) {
                events?.onAccountChanged(this, false, true)
            }
        }

    override var token: String
        get() = super.token
        set(value) {
            val oldToken = super.token
            super.token = value
            if (oldToken != super.token) {
                events?.onAccountChanged(this, false, true)
            }
        }

    /**
     * Unlike the property setters, this compares before delegating and skips the base call
     * entirely when the trial account is equal.
     */
    override fun setTrialAccount(trialAccount: Account?) {
        if (trialAccount != this.trialAccount) {
            super.setTrialAccount(trialAccount)
            events?.onAccountChanged(this, true, true)
        }
    }

    /**
     * If any one of the three values differs, the base is updated and a single notification fires.
     */
    override fun setTrialNetworkInfo(trialNetwork: Boolean, trialNetworkDaysLeftAsOfStartTime: Int, trialNetworkDaysLeftStartTimeMs: Long) {
        if (trialNetwork != this.trialNetwork ||
            trialNetworkDaysLeftAsOfStartTime != this.trialNetworkDaysLeftAsOfStartTime ||
            trialNetworkDaysLeftStartTimeMs != this.trialNetworkDaysLeftStartTime) {
            super.setTrialNetworkInfo(trialNetwork, trialNetworkDaysLeftAsOfStartTime, trialNetworkDaysLeftStartTimeMs)
            events?.onAccountChanged(this, true, true)
        }
    }

    override var useAuthTokens: Boolean
        get() = super.useAuthTokens
        set(value) {
            val oldValue = super.useAuthTokens
            super.useAuthTokens = value
            if (oldValue != super.useAuthTokens) {
                events?.onAccountChanged(this, false, true)
            }
        }

    /**
     * Stored in the settings object rather than in account fields.
     */
    override fun addOfflineMessage(contactName: String, contactChannel: Boolean, messageTs: Long, messageType: Int) {
        settings.addOfflineMessage(contactName, contactChannel, messageTs, messageType)
    }

    /**
     * The channel flag selects the lookup: true searches channels, groups and adhoc contacts by
     * name, false searches users.
     */
    override fun findContact(contactName: String, contactChannel: Boolean): Contact? {
        val contacts = findContactList()
        if (contactChannel) {
            return contacts.getChannelOrGroupOrAdhoc(contactName)
        }
        return contacts.getUser(contactName)
    }

    private fun findContactList(): ContactList = contactListProvider.find(this)

    /**
     * Backed by settings rather than by a field of this class, so toJson here does not write it.
     */
    var defaultContact: String?
        get() = settings.getDefaultContact()
        set(value) { settings.setDefaultContact(value) }

    /**
     * Each history property reads and writes settings directly, with defaults identical to
     * migrateHistorySettings, so values read the same before and after migration.
     */
    var historyRetention: Int
        get() = settings.optInt("historyRetention", -2)
        set(value) {
            settings.putInt("historyRetention", value)
        }

    var historyVoiceSize: Int
        get() = settings.optInt("historyVoiceSize", 256)
        set(value) {
            settings.putInt("historyVoiceSize", value)
        }

    var historyImageSize: Int
        get() = settings.optInt("historyImageSize", 1000)
        set(value) {
            settings.putInt("historyImageSize", value)
        }

    var historyAlertSize: Int
        get() = settings.optInt("historyAlertSize", 10000)
        set(value) {
            settings.putInt("historyAlertSize", value)
        }

    var historyAdminSize: Int
        get() = settings.optInt("historyAdminSize", 5000)
        set(value) {
            settings.putInt("historyAdminSize", value)
        }

    var historyLocationSize: Int
        get() = settings.optInt("historyLocationSize", 10000)
        set(value) {
            settings.putInt("historyLocationSize", value)
        }

    var historyTextMessageSize: Int
        get() = settings.optInt("historyTextMessageSize", 10000)
        set(value) {
            settings.putInt("historyTextMessageSize", value)
        }

    var historyEmergencySize: Int
        get() = settings.optInt("historyEmergencySize", 1000)
        set(value) {
            settings.putInt("historyEmergencySize", value)
        }
}

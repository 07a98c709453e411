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
 * Adds profile picture tracking to AccountImpl and raises onAccountChanged only when a setter
 * actually changes the stored value.
 */
internal class AccountEx(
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
        @JvmStatic
        fun pictureFileNameFor(username: String?, networkUrl: String?, crypto: Crypto): String? =
            AccountImpl.getPictureKey(username, networkUrl, crypto)

        /**
         * JSON key for pictureTimestamp; when it is absent, load reads 0.
         */
        private const val pictureTsKey = "pictureTs"
    }

    private val lock = Object()
    private var events: AccountEvents? = null
    private var picture: AccountProfileImage? = null
    var pictureTimestamp: Long = 0L
        private set
    var hasPicture: Boolean = false
        private set
    private var serialized = false

    val isSerialized: Boolean
        get() = serialized

    fun setEvents(events: AccountEvents?) { this.events = events }

    /**
     * If the base load fails, nothing here runs and the picture timestamp keeps its previous
     * value.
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
     * One-time move of history limits from the account JSON into per-account settings. Once
     * settings hold historyRetention, this returns early. The defaults must match the getters
     * below, or a migrated account will differ from a fresh one.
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
     * Throws if any dependency is null.
     */
    override fun clone(): Account {
        val a = AccountEx(logger!!, time!!, config!!, crypto!!, storage!!, accounts!!, customizations!!, settingsProvider!!, contactListProvider!!)
        a.copyFrom(this)
        return a
    }

    override fun reset() {
        super.reset()
        hasPicture = false
        serialized = false
        pictureTimestamp = 0L
        clearPicture()
    }

    /**
     * Timestamps of 2 or less never ask for a picture. With hasPicture true and pictureTimestamp
     * 5: an argument of 5 gives false, 7 gives true. With no picture, 7 gives true.
     */
    fun needsPictureUpdate(modificationTimestamp: Long): Boolean =
        (modificationTimestamp > 2 &&   // timestamps up to 2 never trigger an update
                (!hasPicture || pictureTimestamp != modificationTimestamp))

    fun refreshHasPicture() {
        val fileName = getPictureFileName()
        hasPicture = if (fileName != null) {
            storage.fileExists(fileName)
        } else { false }
    }

    /**
     * Without a file name nothing is stored and no event fires. A write happens only when the
     * timestamp changes or the picture appears or disappears, so repeated identical calls do not
     * touch storage. The cached image is dropped so that acquirePicture cannot hand out the old
     * one.
     */
    override fun setPicture(data: Array<ByteArray>?, ts: Long) {
        val fileName = getPictureFileName() ?: return
        if (ts != pictureTimestamp || ((data != null) != hasPicture)) {
            storage.deleteFile(fileName)
            storage.saveFile(fileName, data)
            pictureTimestamp = ts
            hasPicture = (data != null)
            // Must follow the file write, so the next load of the image reads the new file.
            clearPicture()
            events?.onAccountChanged(this, true, true)
        }
    }

    fun getPictureFileName(): String? = pictureFileNameFor(username, networkUrl, crypto!!)

    /**
     * attachPicture calls this while holding lock; JVM monitors are reentrant, so this does not
     * deadlock.
     */
    fun clearPicture() {
        synchronized(lock) {
            picture?.releaseRef()
            picture = null
        }
    }

    /**
     * The account keeps one reference to the attached image and releases the reference it held on
     * the previous one.
     */
    fun attachPicture(image: AccountProfileImage?) {
        synchronized(lock) {
            clearPicture()
            picture = image
            image?.addRef()
        }
    }

    /**
     * Each call adds a reference that belongs to the caller, separate from the one the account
     * holds.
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

    override fun toJson(): JSONObject {
        // The flag is cleared before serializing, so isSerialized is false after any toJson call.
        serialized = false
        val json = super.toJson()
        // If the put fails, the key is left out and a later load reads the timestamp as 0.
        try {
            json.put(pictureTsKey, pictureTimestamp)
        } catch (ignored: JSONException) {
        }
        return json
    }

    override fun createRsa(): Boolean {
        val result = super.createRsa()
        if (result) {
            events?.onAccountChanged(this, true, true)
        }
        return result
    }

    override fun setStatus(status: Int, solo: Boolean) {
        // Snapshot both values before calling super and compare the stored results afterwards, so
        // a call that leaves the values unchanged raises no event.
        val oldStatus = getStatus()
        val oldSolo = getSolo()
        super.setStatus(status, solo)
        if (oldStatus != getStatus() || oldSolo != getSolo()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun setAuthType(value: AccountAuthType) {
        val oldAuthType = super.getAuthType()
        super.setAuthType(value)
        if (oldAuthType != super.getAuthType()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun getAuthType(): AccountAuthType = super.getAuthType()

    override fun setCustomizationAndServerConfig(customization: Customization, serverConfig: String?) {
        val oldConfig = super.getSrvConfig()
        super.setCustomizationAndServerConfig(customization, serverConfig)
        if (oldConfig != super.getSrvConfig()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun setCustomSloUrl(value: String?) {
        val oldUrl = super.getCustomSloUrl()
        super.setCustomSloUrl(value)
        if (oldUrl != super.getCustomSloUrl()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun getCustomSloUrl(): String? = super.getCustomSloUrl()

    override fun getCustomSsoUrl(): String? = super.getCustomSsoUrl()

    override fun setCustomSsoUrl(value: String?) {
        val oldUrl = super.getCustomSsoUrl()
        super.setCustomSsoUrl(value)
        if (oldUrl != super.getCustomSsoUrl()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun getCustomStatus(): String = super.getCustomStatus()

    override fun setCustomStatus(value: String) {
        val oldText = super.getCustomStatus()
        super.setCustomStatus(value)
        if (oldText != super.getCustomStatus()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun getMdm(): Boolean = super.getMdm()

    override fun setMdm(value: Boolean) {
        val oldValue = super.getMdm()
        super.setMdm(value)
        if (oldValue != super.getMdm()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    /**
     * Unlike the other setters, this compares with the requested value, not with what super
     * stored.
     */
    override var msalNativeAuthEnabled: Boolean
        get() = super.getMsalNativeAuthEnabled()
        set(value) {
            val oldValue = super.getMsalNativeAuthEnabled()
            super.setMsalNativeAuthEnabled(value)
            if (oldValue != value) {
                events?.onAccountChanged(this, false, true)
            }
        }

    override fun getPassword(): String = super.getPassword()

    override fun setPassword(value: String) {
        val oldPassword = super.getPassword()
        super.setPassword(value)
        if (oldPassword != super.getPassword()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun getPerishable(): Boolean = super.getPerishable()

    override fun setPerishable(value: Boolean) {
        val oldValue = super.getPerishable()
        super.setPerishable(value)
        if (oldValue != super.getPerishable()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun getProvider(): String = super.getProvider()

    override fun setProvider(value: String) {
        val oldValue = super.getProvider()
        super.setProvider(value)
        if (oldValue != super.getProvider()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun getToken(): String = super.getToken()

    override fun setToken(value: String) {
        val oldToken = super.getToken()
        super.setToken(value)
        if (oldToken != super.getToken()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    /**
     * Skips both the set and the event when the account is already the same. Trial changes pass
     * true as the first flag, like picture changes, while plain field changes pass false.
     */
    override fun setTrialAccount(trialAccount: Account?) {
        if (trialAccount != getTrialAccount()) {
            super.setTrialAccount(trialAccount)
            events?.onAccountChanged(this, true, true)
        }
    }

    /**
     * The event fires if any one of the three values differs.
     */
    override fun setTrialNetworkInfo(trialNetwork: Boolean, trialNetworkDaysLeftAsOfStartTime: Int, trialNetworkDaysLeftStartTimeMs: Long) {
        if (trialNetwork != getTrialNetwork() ||
            trialNetworkDaysLeftAsOfStartTime != getTrialNetworkDaysLeftAsOfStartTime() ||
            trialNetworkDaysLeftStartTimeMs != getTrialNetworkDaysLeftStartTime()) {
            super.setTrialNetworkInfo(trialNetwork, trialNetworkDaysLeftAsOfStartTime, trialNetworkDaysLeftStartTimeMs)
            events?.onAccountChanged(this, true, true)
        }
    }

    override fun getUseAuthTokens(): Boolean = super.getUseAuthTokens()

    override fun setUseAuthTokens(value: Boolean) {
        val oldValue = super.getUseAuthTokens()
        super.setUseAuthTokens(value)
        if (oldValue != super.getUseAuthTokens()) {
            events?.onAccountChanged(this, false, true)
        }
    }

    override fun addOfflineMessage(contactName: String, contactChannel: Boolean, messageTs: Long, messageType: Int) {
        settings.addOfflineMessage(contactName, contactChannel, messageTs, messageType)
    }

    /**
     * A channel name is looked up among channels, groups and adhoc entries. Other names are looked
     * up only among users.
     */
    override fun findContact(contactName: String, contactChannel: Boolean): Contact? {
        val contacts = findContactList()
        if (contactChannel) {
            return contacts.getChannelOrGroupOrAdhoc(contactName)
        }
        return contacts.getUser(contactName)
    }

    private fun findContactList(): ContactList = contactListProvider.find(this)

    fun getDefaultContact(): String? = settings.getDefaultContact()

    fun setDefaultContact(value: String?) { settings.setDefaultContact(value) }

    /**
     * -2 is also the migration default for accounts that had no stored value.
     */
    fun getHistoryRetention(): Int =
        settings.optInt("historyRetention", -2)

    fun setHistoryRetention(value: Int) {
        settings.putInt("historyRetention", value)
    }

    fun getHistoryVoiceSize(): Int =
        settings.optInt("historyVoiceSize", 256)

    fun setHistoryVoiceSize(value: Int) {
        settings.putInt("historyVoiceSize", value)
    }

    fun getHistoryImageSize(): Int =
        settings.optInt("historyImageSize", 1000)

    fun setHistoryImageSize(value: Int) {
        settings.putInt("historyImageSize", value)
    }

    fun getHistoryAlertSize(): Int =
        settings.optInt("historyAlertSize", 10000)

    fun setHistoryAlertSize(value: Int) {
        settings.putInt("historyAlertSize", value)
    }

    fun getHistoryAdminSize(): Int =
        settings.optInt("historyAdminSize", 5000)

    fun setHistoryAdminSize(value: Int) {
        settings.putInt("historyAdminSize", value)
    }

    fun getHistoryLocationSize(): Int =
        settings.optInt("historyLocationSize", 10000)

    fun setHistoryLocationSize(value: Int) {
        settings.putInt("historyLocationSize", value)
    }

    fun getHistoryTextMessageSize(): Int =
        settings.optInt("historyTextMessageSize", 10000)

    fun setHistoryTextMessageSize(value: Int) {
        settings.putInt("historyTextMessageSize", value)
    }

    fun getHistoryEmergencySize(): Int =
        settings.optInt("historyEmergencySize", 1000)

    fun setHistoryEmergencySize(value: Int) {
        settings.putInt("historyEmergencySize", value)
    }
}

package com.seldezo.contacts

import com.seldezo.contacts.profiles.Profile
import com.seldezo.core.NetworkAddress
import com.seldezo.crypto.RsaKeyPublic
import com.seldezo.history.HistoryItem
import com.seldezo.messages.MessageAction
import com.seldezo.util.Bool
import com.seldezo.util.Counter
import com.seldezo.util.Time
import com.seldezo.utils.StringHelper
import org.json.JSONObject

/**
 * A contact of the contact list: a user (type 0), a channel (1), a group (3) or an ad hoc
 * conversation (4).
 */
interface Contact : BaseContact {
    val id: String
    var name: String?
    var fullName: String?
    val displayName: String
    val historyItemName: String?
    val type: Int
    var status: Int
    var platform: Int
    var version: Int
    var features: Long
    var disabledFeatures: Long
    var envelopeTypes: Set<String>?
    var codecs: Int
    var connectionRank: Int
    var alternateLocation: NetworkAddress?
    var locations: List<@JvmSuppressWildcards NetworkAddress>
    val hasLocations: Boolean
    val confirmedAddress: NetworkAddress?
    val mostReliableAddress: NetworkAddress?
    val offlineLocation: NetworkAddress?
    var publicKey: RsaKeyPublic?
    val profile: Profile?
    val canHaveProfile: Boolean
    fun isProfileUpToDate(): Boolean
    val badge: ContactBadge
    val muted: Boolean
    val analyticsId: String
    val analyticsTypeName: String
    val contactAnalyticsIdUseCase: ContactAnalyticsIdUseCase
    val contactIdUseCase: ContactIdUseCase
    val imageSupport: Int
    override val contact: Contact
    val time: Time
    val cachedStatusJson: JSONObject?
    val lastAppliedStatusTs: Long
    val lastIncomingMessageTimestamp: Long
    val lastOutgoingMessageTimestamp: Long
    val missedMessagesCount: Int
    val pendingHistoryItemCount: Int
    val pendingDeliveryHistoryItemCount: Int
    override val recentTime: Long
    var restrictContactActions: List<@JvmWildcard ContactActions>

    /**
     * True when the contact takes neither voice nor other direct messages, so it has no talk
     * screen.
     */
    val shouldHideTalkScreen: Boolean
        get() = restrictContactActions.contains(ContactActions.DIRECT_VOICE_MESSAGE) &&
            restrictContactActions.contains(ContactActions.DIRECT_NON_VOICE_MESSAGE)
    val restrictMessageActions: List<MessageAction>
    val canSelect: Boolean
    val shouldDisplay: Boolean
    val shouldMessage: Boolean
    val shouldSave: Boolean
    val sharedDevice: Boolean
    val providesTranslations: Boolean
    val hasDisabledTextMessages: Boolean
    val supportsOfflineAlerts: Boolean
    val supportsOfflineAudios: Boolean
    val supportsScopedAlerts: Boolean
    val supportsRsaOaepPadding: Boolean
    val supportsAdhocConversations: Boolean
    val supportsTextMessages: Boolean
    val supportsVoiceEncryption: Boolean
    val isChannel: Boolean
    val isChatbot: Boolean
    val isAnyInteractiveBot: Boolean
    val isEcho: Boolean
    val isRadioGateway: Boolean
    var isAuthorized: Boolean
    var isDefaultContact: Boolean
    var isFavorite: Boolean
    var isInList: Boolean
    val isOnline: Boolean
    val isOnlineOrStandby: Boolean
    val isReplying: Boolean
    val isTaskAllowed: Boolean
    val isSmartAdd: Boolean
    val isSmartPending: Boolean
    val isSmartRemove: Boolean
    val isSmartRename: Boolean
    val isSmartSetImages: Boolean
    val isSmartSetIgnoreUntrusted: Boolean
    val isSmartSetTexts: Boolean
    val isAlertInboxEnabled: Boolean
    val isDefaultInboxEnabled: Boolean
    val isImageInboxEnabled: Boolean
    val isLocationInboxEnabled: Boolean
    val isTextMessageInboxEnabled: Boolean
    val isVoiceInboxEnabled: Boolean

    fun getSupportsSendLocation(sender: Boolean): Boolean
    fun getMissedMessages(): List<HistoryItem>?
    fun setMuted(value: Boolean): Boolean
    fun setCachedStatusJson(json: JSONObject?, serviceStatusTimestamp: Long)
    fun setLatestProfileTimestamp(timestamp: Long)
    fun setMissedCounter(counter: Counter?)
    fun isCodecSupported(codec: Int): Boolean
    fun isMissedMessage(item: HistoryItem?): Boolean
    fun isSame(contact: Contact?): Boolean
    fun isSame(type: Int, name: String?): Boolean
    fun isSame(id: String?): Boolean
    fun isSameName(name: String?): Boolean
    fun isSameStatus(contact: Contact?): Boolean
    fun match(exp: String?, match: Bool?): Boolean
    fun copyStatus(contact: Contact?)
    fun addBadge(badge: ContactBadge)
    fun removeBadge(badge: ContactBadge): Boolean
    fun resetBadges()
    fun addDetailsListener(listener: DetailsListener)
    fun removeDetailsListener(listener: DetailsListener)
    fun addLocationsListener(listener: LocationsListener)
    fun removeLocationsListener(listener: LocationsListener)
    fun addMissedMessage(item: HistoryItem): Boolean
    fun removeMissedMessage(item: HistoryItem): Boolean
    fun removeMissedMessages(items: List<HistoryItem>): List<HistoryItem>
    fun removeAllMissedMessages(removedCallback: ((Contact, HistoryItem) -> Unit)?): Boolean
    fun canRetryHistoryItem(item: HistoryItem): Boolean
    fun addPendingDeliveryHistoryItem(item: HistoryItem?): Boolean
    fun removePendingDeliveryHistoryItem(item: HistoryItem?): Boolean
    fun updatePendingDeliveryHistoryItem(item: HistoryItem?)
    fun resetPendingHistoryItems(): Boolean
    fun chooseVoiceMessageConnectionRank(): Int
    fun disableAlertInbox()
    fun disableDefaultInbox()
    fun disableImageInbox()
    fun disableLocationInbox()
    fun disableTextMessageInbox()
    fun disableVoiceInbox()
    fun resetInboxFull()
    fun resetProfile()
    fun resetStatus(keepOfflineInbox: Boolean)
    fun onReceiving()
    fun onSending()
    fun updateProfile(update: Profile?): Boolean
    fun updateProfileSafe(update: Profile?): Boolean
    fun smartAddFinish(cancel: Boolean): Boolean
    fun smartRemoveStart(): Boolean
    fun smartRemoveFinish(cancel: Boolean): Boolean
    fun smartRenameStart(oldName: String?): Boolean
    fun smartRenameFinish(cancel: Boolean): Boolean
    fun hasNeverSignedIn(): Boolean
    override fun shouldDisplayUsingRotarySwitch(): Boolean
    fun usesStaticProfileImage(): Boolean
    fun useNameAsId(): Boolean
    fun serialize(): JSONObject
    fun toJson(): JSONObject
    fun clone(): Contact

    companion object {
        /**
         * Orders contact names ignoring case; a null name sorts as the empty one.
         */
        @JvmStatic
        fun compareNames(name1: String?, name2: String?): Int {
            return StringHelper.compareNullSafe(name1, name2)
        }

        @JvmStatic
        fun isSameName(name1: String?, name2: String?): Boolean {
            return compareNames(name1, name2) == 0
        }

        @JvmStatic
        fun isSameName(contact: Contact?, name: String?): Boolean {
            return isSameName(contact?.name, name)
        }
    }
}

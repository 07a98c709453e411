package com.seldezo.history

import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.pin.PinnedStoredData
import com.seldezo.transcriptions.Transcription

/**
 * One stored history item: a voice, text, alert, image or location message, or a channel event.
 * [type] is the item's type code and [status] its send or download status.
 */
interface HistoryItem {
    val type: Int
    val isIncoming: Boolean

    val waitingForTranslation: Boolean
    fun setStatus(status: Int, time: Long)
    fun canRetry(): Boolean
    fun willRetry(): Boolean
    fun isLive(): Boolean
    fun performPeriodicCheck(now: Long): Boolean
    fun isPendingSend(): Boolean
    val isPendingOffline: Boolean
    val isOld: Boolean
    fun isThereAnyDataAt(key: Int, slotIndex: Int): Boolean
    var author: ChannelUser?
    var channelUser: String?
    val codec: String?
    var contentType: String?
    var downloaded: Int
    val duration: Int
    var emergencyId: String?
    val inboxType: Int
    var accuracy: Double
    var latitude: Double
    var longitude: Double
    var newsId: Long
    val offset: Int
    var recipients: Int
    val recordingId: Long
    var retryCount: Int
    val reviewed: Int
    var serverAddresses: Array<String>?
    var serverId: String?
    val show: Boolean
    val size: Int
    val status: Int
    val statusTime: Long
    var subchannel: String?
    var text: String?
    val timeTaken: Long
    val transcription: Transcription?
    var transferred: Int
    fun setRecordingIdAndHash(contact: Contact?, recordingId: Long)
    fun setReviewed(reviewCode: Int, reviewComment: String?)
    fun setImageCmd(imageCmd: String?)
    fun setTranscription(transcription: Transcription?)
    fun setWaitingForTranslation(waitingForTranslation: Boolean)
    fun setLive(live: Boolean)
    fun resetAudioData()
    var id: String?
    fun isSameId(_id: String?): Boolean
    var uumid: String?
    fun isSameUumid(uumid: String?): Boolean
    val hasValidUumid: Boolean
    val canBePinned: Boolean
    var dispatchCallId: Long
    fun isEqual(other: HistoryItem?): Boolean
    var timestamp: Long
    var isRead: Boolean
    var arrivalTime: Long
    var isActive: Boolean
    val isStatusTerminal: Boolean
    val isMessage: Boolean
    var senderDisplayName: String?
    var pinnedData: PinnedStoredData?
    val index: Int
    fun setIndex(index: Int)
    val isPinned: Boolean
    fun getContact(contactList: ContactList?): Contact?
    var contactChannel: Boolean
    var contactName: String?
    var userNotified: Boolean
    var newPending: Boolean
    fun matchContact(contact: Contact?): Boolean
}

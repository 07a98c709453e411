/*
 * Converts audio pins, stored as JSON through Moshi, to and from chat history items.
 * createFromHistory accepts only a HistoryItemAudio. It Base64-encodes the audio header through
 * Crypto and copies the codec, duration, subchannel, language and transcription. toHistoryItem
 * goes the other way: it picks an incoming or outgoing download item and fills it from this pin's
 * fields and the contact.
 */
package com.seldezo.pin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.seldezo.accounts.Account
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.client.history.HistoryItemAudioInDownload
import com.seldezo.client.history.HistoryItemAudioOutDownload
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.history.HistoryAudioData
import com.seldezo.history.HistoryItem

/**
 * PIN for audio.
 *
 * @property duration - Duration of the audio.
 * @property language - Optional language.
 * @property transcription - Optional transcription.
 */
@JsonClass(generateAdapter = true)
data class PinAudio(
    @Json(name = "codec") val codec: String?,
    @Json(name = "codec_header") val codecHeader: String,
    @Json(name = "duration") val duration: Int,
    @Json(name = "subchannel") val subchannel: String?,
    @Json(name = "language") val language: String?,
    @Json(name = "transcription") val transcription: PinTranscription?
) : PinBaseImpl() {

    companion object {
        internal fun createFromHistory(
            historyItem: HistoryItem,
            currentUsername: String,
            audioData: HistoryAudioData?,
            crypto: Crypto
        ): PinAudio? {
            // Every other item type returns null, so callers must handle a missing pin.
            if (historyItem !is HistoryItemAudio) return null
            val codec = historyItem.codec
            // Without audio data the header is an empty byte array, so codecHeader is the Base64
            // form of zero bytes rather than null.
            val header = audioData?.header ?: ByteArray(0)
            val encodedHeader = crypto.encodeBase64(header)
            val duration = historyItem.duration
            val subchannel = historyItem.subchannel
            val language = historyItem.language
            // The transcription is taken from the same audio item and may be null.
            val transcription = PinTranscription.fromHistoryItem(historyItem)
            return PinAudio(codec, encodedHeader, duration, subchannel, language, transcription).also {
                // Base-class state such as the timestamp is set by fromHistory after construction,
                // not through the constructor.
                it.fromHistory(historyItem, currentUsername)
            }
        }
    }

    override fun toHistoryItem(
        authorUser: ChannelUser,
        incoming: Boolean,
        contact: Contact,
        account: Account,
        localId: String,
        crypto: Crypto
    ): HistoryItem {
        // The incoming flag alone chooses the download item class, and both classes receive the
        // same assignments below.
        return (
            if (incoming) {
                HistoryItemAudioInDownload(crypto)
            } else {
                HistoryItemAudioOutDownload(crypto)
            }
            ).apply {
                // Values of this PIN are qualified, the history item has members of the same names.
                timestamp = this@PinAudio.timestamp
                setTranscription(this@PinAudio.transcription?.toTranscription())
                language = this@PinAudio.language
                // The duration and codec are handed over through onStart and setAddress rather
                // than by assigning same-named members.
                onStart(this@PinAudio.duration)
                setAddress(this@PinAudio.codec)
                author = authorUser
                subchannel = this@PinAudio.subchannel
                // Contact name and channel flag come from the contact argument, not from this pin.
                contactName = contact.historyItemName
                contactChannel = contact.isChannel
                downloaded = 2
            }
    }
}

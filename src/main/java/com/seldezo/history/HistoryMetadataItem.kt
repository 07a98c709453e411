/*
 * Holds the metadata of one history entry for a contact: sender, type, codec, media, image,
 * location, identifiers and an optional transcription, with most fields defaulting to null, zero
 * or -1.
 */
package com.seldezo.history

import com.seldezo.contacts.Contact
import com.seldezo.crypto.AesKey
import com.seldezo.transcriptions.Transcription

class HistoryMetadataItem(
    val contact: Contact,
    val ts: Long,
    val sender: String? = null,
    val senderFullName: String? = null,
    val type: String,
    val codec: String? = null,
    val codecHeader: ByteArray? = null,
    val duration: Int = 0,
    val packetDuration: Int = 0,
    val mediaKey: AesKey? = null,
    val media: String? = null,
    val text: String? = null,
    val contentType: String? = null,
    val imageSource: String? = null,
    val imageTakenTs: Long = 0L,
    val mediaThumb: String? = null,
    val recordingId: Long = 0L,
    val level: Int = 0,
    val recipients: Int = 0,
    val dispatchCallId: Long = -1L,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val reverseGeocodedLocation: String? = null,
    val uid: String? = null,
    val uumid: String? = null,
    val transcription: Transcription? = null
) {
    /**
     * The only mutable property; it stays null until set after construction.
     */
    var mediaThumbResponse: Array<ByteArray>? = null

    /**
     * Prints only the type and recording id, leaving out contact, key, media and text.
     */
    override fun toString(): String {
        return "type = $type; recordingId = $recordingId"
    }
}

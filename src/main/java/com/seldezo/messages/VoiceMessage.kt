package com.seldezo.messages

import com.seldezo.contacts.ChannelUser
import com.seldezo.crypto.AesKey
import com.seldezo.transcriptions.Transcription

interface VoiceMessage : Message {
    val codecId: Int
    val codecHeader: ByteArray
    val packetDuration: Int
    val pushId: Long
    val key: AesKey?
    val subchannel: String?
    val channelUser: ChannelUser?
    val intro: Boolean
    val senderAGC: Boolean
    val senderTimeStamp: Long
    val emergencyId: String
    val language: String
    val translationsEnabled: Boolean

    fun applyTranscription(transcription: Transcription?)
}

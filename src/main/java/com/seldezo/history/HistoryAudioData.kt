package com.seldezo.history

/**
 * Audio data for History
 * @property message - history item
 * @property header - audio header
 * @property packetDuration - duration of single audio packet
 * @property data - list of audio packets
 */
data class HistoryAudioData(
    val message: HistoryItem,
    val header: ByteArray?,
    val packetDuration: Int,
    val data: MutableList<ByteArray>?,
)

package com.seldezo.pin

import com.seldezo.crypto.RsaKeyPair

/**
 * Packs and unpacks the binary part of pinned messages.
 */
interface PinMessageHelper {
    fun buildBinaryData(json: String, binary: ByteArray?): ByteArray

    fun buildBinaryAudioData(data: List<ByteArray>): ByteArray

    fun splitBinaryAudioData(data: ByteArray): List<ByteArray>

    /**
     * Downloads and decrypts a pinned message; null when it can't be had.
     */
    fun downloadPinData(pinnedItem: PinnedItem, rsaKeyPair: RsaKeyPair, preferRsaOaepPadding: Boolean): PinBase?
}

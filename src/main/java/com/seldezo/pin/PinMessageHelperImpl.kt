/*
 * Packs and unpacks the length-prefixed byte layouts used for pin payloads, and downloads
 * encrypted pin data. A download fetches bytes from the item's presigned URL, unwraps the AES key
 * with the RSA private key and decrypts. It then splits the result into a JSON part and trailing
 * binary, and parses the JSON into the PinBase subtype chosen by media type. Each length prefix is
 * a four-byte int in ByteBuffer's default big-endian order.
 */
package com.seldezo.pin

import com.seldezo.crypto.Crypto
import com.seldezo.crypto.RsaKeyPair
import com.seldezo.json.JsonLibraryAccess
import com.seldezo.network.HttpClient
import com.seldezo.util.ArrayUtils
import com.seldezo.util.StringUtils
import com.seldezo.utils.StringHelper
import dagger.Lazy
import java.nio.ByteBuffer
import javax.inject.Inject
import javax.inject.Provider

class PinMessageHelperImpl @Inject constructor(
    private val cryptoLazy: Lazy<Crypto>,
    private val httpClientProvider: Provider<HttpClient>
) : PinMessageHelper {

    override fun buildBinaryAudioData(data: List<ByteArray>): ByteArray {
        // Payload bytes plus one prefix per chunk. For example, chunks of 3 and 5 bytes give 3 + 5
        // + 2 × 4 = 16.
        val fullSize = data.sumOf { it.size } + data.size * LENGTH_PREFIX_SIZE
        val result = ByteArray(fullSize)
        var offset = 0
        data.forEach { value ->
            val headerBytes = ByteBuffer.allocate(LENGTH_PREFIX_SIZE).putInt(value.size).array()
            headerBytes.copyInto(result, offset)
            offset += headerBytes.size
            value.copyInto(result, offset)
            offset += value.size
        }
        return result
    }

    override fun buildBinaryData(json: String, binary: ByteArray?): ByteArray {
        val jsonBytes = StringHelper.toBytes(json)
        val headerBytes = ByteBuffer.allocate(LENGTH_PREFIX_SIZE).putInt(jsonBytes.size).array()
        // Layout is [4-byte JSON length][JSON bytes][binary], and a null binary appends nothing.
        // unpackBinary reads this layout back.
        return headerBytes + jsonBytes + (binary ?: ByteArray(0))
    }

    override fun downloadPinData(pinnedItem: PinnedItem, rsaKeyPair: RsaKeyPair, preferRsaOaepPadding: Boolean): PinBase? {
        val bytes = pinnedItem.presignedUrl?.let { url -> fetchUrlBytes(url) }
        val pinDataEncryptionKey = pinnedItem.key
        // Returns null when there is no URL, the fetch was unsuccessful, or the item has no key.
        if (bytes == null || pinDataEncryptionKey == null) {
            return null
        }

        val decryptedBytes = decryptPayload(bytes, pinDataEncryptionKey, rsaKeyPair, preferRsaOaepPadding) ?: return null
        val (jsonData, binaryData) = unpackBinary(decryptedBytes)
        if (jsonData.isNullOrBlank()) {
            return null
        } else {
            // The bytes after the JSON are attached to the parsed pin. An unknown type or a parse
            // failure gives null.
            return parsePinData(jsonData, pinnedItem.mediaType)?.also { it.binaryData = binaryData }
        }
    }

    override fun splitBinaryAudioData(data: ByteArray): List<ByteArray> {
        var offset = 0
        return buildList {
            while (true) {
                try {
                    val range = offset until offset + LENGTH_PREFIX_SIZE
                    // Reads the next prefix, and a zero length ends the list. Any exception, such
                    // as reading past the end or a bad length, also ends it, so truncated data
                    // yields the chunks read so far.
                    val size = ByteBuffer.wrap(data.copyOfRange(range.first, range.last + 1)).int
                    if (size == 0) {
                        break
                    }
                    offset += LENGTH_PREFIX_SIZE
                    add(data.copyOfRange(offset, offset + size))
                    offset += size
                    if (offset >= data.size) {
                        break
                    }
                } catch (ignored: Throwable) {
                    break
                }
            }
        }
    }

    private fun decryptPayload(data: ByteArray, key: String, rsaKeyPair: RsaKeyPair, preferRsaOaepPadding: Boolean): ByteArray? {
        // The key is a base64 string holding the RSA-encrypted AES key. The padding choice is
        // passed through to the RSA decrypt.
        val symmetricKeyData = cryptoLazy.get().decodeBase64(key)
        val symmetricKey = rsaKeyPair.keyPrivate.decrypt(symmetricKeyData, preferRsaOaepPadding)
        val pinDataDecryptionKey = cryptoLazy.get().createAesKey(symmetricKey)
        if (pinDataDecryptionKey != null && pinDataDecryptionKey.isValid) {
            return pinDataDecryptionKey.decrypt(data, 0, data.size)
        }
        return null
    }

    private fun parsePinData(json: String, type: String?): PinBase? {
        // One-letter media type codes select the target class. A null or unknown type returns null
        // before any parsing.
        val pinClas = when (type) {
            "l" -> PinLocation::class.java
            "t" -> PinText::class.java
            "a" -> PinAlert::class.java
            "i" -> PinImage::class.java
            "m" -> PinAudio::class.java
            else -> null
        } ?: return null
        return try {
            JsonLibraryAccess.parser.parse(json, pinClas)
        } catch (ignored: Throwable) {
            null
        }
    }

    private fun unpackBinary(data: ByteArray): Pair<String?, ByteArray?> {
        return try {
            val headerBytes = data.copyOfRange(0, LENGTH_PREFIX_SIZE)
            // Any malformed header makes the catch return a null pair, which downloadPinData
            // treats as blank JSON.
            val headerLength = ByteBuffer.wrap(headerBytes).getInt()
            val headerRange = LENGTH_PREFIX_SIZE until LENGTH_PREFIX_SIZE + headerLength
            val json = StringUtils.fromUtf8(data.copyOfRange(headerRange.first, headerRange.last + 1))
            // Everything after the JSON becomes the binary part, possibly empty.
            val binary = data.copyOfRange(headerRange.last + 1, data.size)
            return json to binary
        } catch (ignored: Throwable) {
            null to null
        }
    }

    private fun fetchUrlBytes(url: String): ByteArray? {
        // Returns null when the response is unsuccessful. Otherwise the response data is passed
        // through ArrayUtils.join and returned.
        val response = httpClientProvider.get().getSync(url, null, true, true, null)
        return if (response.success) {
            ArrayUtils.join(response.data)
        } else {
            null
        }
    }

    companion object {
        /**
         * Size of every length prefix, matching ByteBuffer's four-byte int.
         */
        private const val LENGTH_PREFIX_SIZE = 4
    }
}

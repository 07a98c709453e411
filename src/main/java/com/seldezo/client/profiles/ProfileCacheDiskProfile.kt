/*
 * Builds and parses the string keys under which profiles are cached on disk, and supplies two
 * shared comparators over those keys. The parsers locate fields by fixed offsets that assume a
 * 64-character leading part, and they return 0 or false on malformed input instead of throwing.
 * buildKey pads both numeric fields to at least ten digits so that keys built for in-range values
 * meet the minimum length the parsers check. The comparators are created lazily and cached in
 * companion fields.
 */
package com.seldezo.client.profiles

import com.seldezo.crypto.Crypto
import com.seldezo.util.Compare
import com.seldezo.utils.StringHelper
import kotlin.jvm.JvmStatic

internal class ProfileCacheDiskProfile {

    companion object {
        /**
         * Pad width: a value with fewer than ten digits is left-padded to ten, for example 1234
         * becomes "0000001234"; longer values are written unchanged.
         */
        private val ZEROS = charArrayOf('0', '0', '0', '0', '0', '0', '0', '0', '0', '0')
        private const val TYPE_LENGTH = 1
        private const val HASH_LENGTH = 64
        /**
         * 66 is the index of the dash before the timestamp: hash at 0–63, dash at 64, type digit
         * at 65, so the timestamp starts at 67.
         */
        private const val HEADER_LENGTH = HASH_LENGTH + TYPE_LENGTH + 1
        private const val MIN_PART_LENGTH = 10

        private var lastUsedComparator: Compare? = null

        private var keyComparator: Compare? = null

        private fun getTypeCode(type: Int): Int {
            return if (type == 0) 0 else 1
        }

        // Keys look like <hash>-<type>-<timestamp>-<lastUsed>, with both numbers zero-padded
        @JvmStatic
        fun parseTimestamp(key: String?): Long {
            val str = key
            // The minimum length is 64 + 1 + 2 × 10 + 3 = 88, which is a hash, a type digit, two
            // ten-digit numbers and three dashes; only the dash at 66 is checked here.
            if (str == null || str.length < (HASH_LENGTH + TYPE_LENGTH + MIN_PART_LENGTH * 2 + 3)
                || str[HEADER_LENGTH] != '-') {
            } else {
                val index = str.indexOf('-', HEADER_LENGTH + 1)
                // indexOf returns -1 when no dash follows the timestamp, which also takes the 0L
                // branch.
                return if (index <= HEADER_LENGTH) 0L else try {
                    StringHelper.parseLongRadix(
                        str,
                        HEADER_LENGTH + 1,
                        index - HEADER_LENGTH - 1,
                        10
                    )
                } catch (e: Exception) {
                    0L
                }
            }
            return 0
        }

        @JvmStatic
        fun isValidKey(key: String?): Boolean {
            val str = key
            // A valid key needs dashes at 64 and 66, a third dash after the timestamp, at least
            // ten characters in each number, a hex hash and a type digit of 0, 1 or 3. Any parse
            // exception makes the key invalid.
            if (str != null && str.length > HEADER_LENGTH && str[HASH_LENGTH] == '-' && str[HEADER_LENGTH] == '-') {
                val index = str.indexOf('-', HEADER_LENGTH + 1)
                if (index <= HEADER_LENGTH) {
                    return false
                }
                val timestampLength = index - HEADER_LENGTH - 1
                // For a minimal key of length 88 with its third dash at 77, timestampLength = 77 −
                // 66 − 1 = 10 and lastUsedLength = 88 − 77 − 1 = 10.
                val lastUsedLength = (str.length - index) - 1
                if (timestampLength >= MIN_PART_LENGTH && lastUsedLength >= MIN_PART_LENGTH) {
                    if (!StringHelper.isHexRange(str, 0, HASH_LENGTH)) {
                        return false
                    }
                    try {
                        val typeCode = StringHelper.parseIntRadix(
                            str,
                            HASH_LENGTH + TYPE_LENGTH,
                            TYPE_LENGTH,
                            10
                        )
                        if (typeCode == 0 || typeCode == 1 || typeCode == 3) {
                            // Both results are discarded; the numbers are parsed only so that a
                            // non-numeric field throws and is rejected.
                            StringHelper.parseLongRadix(
                                str,
                                HEADER_LENGTH + 1,
                                timestampLength,
                                10
                            )
                            StringHelper.parseLongRadix(str, index + 1, lastUsedLength, 10)
                            return true
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun parseLastUsed(key: String?): Long {
            val str = key
            if (str == null || str.length < (HASH_LENGTH + TYPE_LENGTH + MIN_PART_LENGTH * 2 + 3)
                || str[HEADER_LENGTH] != '-') {
            } else {
                val index = str.indexOf('-', HEADER_LENGTH + 1)
                return if (index <= HEADER_LENGTH) 0L else try {
                    // Everything after the third dash is parsed, so any further dash makes parsing
                    // fail and gives 0.
                    StringHelper.parseLongRadix(str, index + 1, (str.length - index) - 1, 10)
                } catch (e: Exception) {
                    0L
                }
            }
            return 0
        }

        @JvmStatic
        fun getOrCreateLastUsedComparator(): Compare {
            // The check and the assignment are not under a lock, so concurrent first calls may
            // each build a comparator; the comparators behave identically.
            var compare = lastUsedComparator
            if (compare != null) {
                return compare
            }
            compare = object : Compare {
                override fun compare(o1: Any?, o2: Any?): Int {
                    return compareByLastUsed(o1, o2)
                }
            }
            lastUsedComparator = compare
            return compare
        }

        @JvmStatic
        fun buildKey(
            contactName: String,
            contactNetwork: String?,
            contactType: Int,
            contactUse: Long,
            contactTimestamp: Long,
            crypto: Crypto
        ): kotlin.String {
            val builder = StringBuilder()
            // The parsers and isValidKey expect this part to be exactly 64 hex characters.
            builder.append(ProfileImpl.encryptNames(contactName, contactNetwork, crypto))
            builder.append("-")
            // Any non-zero type is written as 1.
            builder.append(getTypeCode(contactType))
            builder.append("-")
            val timestamp = contactTimestamp.toString()
            if (timestamp.length < ProfileCacheDiskProfile.ZEROS.size) {
                builder.append(
                    ProfileCacheDiskProfile.ZEROS,
                    0,
                    ProfileCacheDiskProfile.ZEROS.size - timestamp.length
                )
            }
            builder.append(timestamp)
            builder.append("-")
            val lastUsed = contactUse.toString()
            if (lastUsed.length < ProfileCacheDiskProfile.ZEROS.size) {
                builder.append(
                    ProfileCacheDiskProfile.ZEROS,
                    0,
                    ProfileCacheDiskProfile.ZEROS.size - lastUsed.length
                )
            }
            builder.append(lastUsed)
            return builder.toString()
        }

        @JvmStatic
        fun getOrCreateKeyComparator(): Compare {
            var compare = keyComparator
            if (compare != null) {
                return compare
            }
            compare = object : Compare {
                override fun compare(o1: Any?, o2: Any?): Int {
                    return compareByKey(o1, o2)
                }
            }
            keyComparator = compare
            return compare
        }

        /**
         * A non-String argument counts as an empty key with last-used 0. Last-used values of 5 and
         * 9 give −1; equal values fall back to comparing the first 67 characters.
         */
        private fun compareByLastUsed(o1: Any?, o2: Any?): Int {

            var first = ""
            var lastUsed = 0L
            if (o1 is String) {
                first = o1
                lastUsed = parseLastUsed(o1)
            }
            var second = ""
            var lastUsed2 = 0L
            if (o2 is String) {
                second = o2
                lastUsed2 = parseLastUsed(o2)
            }
            if (lastUsed < lastUsed2) {
                return -1
            }
            return if (lastUsed > lastUsed2) 1 else StringHelper.compareRegion(
                first,
                0,
                second,
                0,
                HEADER_LENGTH + 1
            )
        }

        /**
         * Only the first HEADER_LENGTH + 1 characters go to compareRegion, so the timestamp and
         * last-used fields take no part in the order.
         */
        private fun compareByKey(o1: Any?, o2: Any?): Int {
            val first = if (o1 is String) o1 else ""
            val second = if (o2 is String) o2 else ""

            return StringHelper.compareRegion(first, 0, second, 0, HEADER_LENGTH + 1)
        }
    }
}

/*
 * Builds fixed-width storage names for recent images, checks and parses them back, and lists or
 * deletes them per account in PersistingStorage. The readers take fields at fixed character
 * offsets, so they only match names laid out by buildName with the widths declared here; changing
 * a width shifts every offset.
 */
package com.seldezo.client.recents

import com.seldezo.core.PersistingStorage
import com.seldezo.utils.StringHelper

class RecentsImage {
    companion object {
        private const val PREFIX = "recent-image"
        private const val TIMESTAMP_LENGTH = 16
        private const val ID_LENGTH = 32

        private val prefix: String
            get() = PREFIX

        private val timestampLength: Int
            get() = TIMESTAMP_LENGTH

        private val idLength: Int
            get() = ID_LENGTH

        // Name layout: prefix-accountId-timestamp-contactId-historyId-size, where the ids are
        // idLength characters long and the timestamp is zero-padded to timestampLength digits.
        @JvmStatic
        fun buildName(accountId: String, timestamp: Long, contactId: String, historyId: String, isLarge: Boolean): String {
            // The offsets used by the readers hold only when accountId is exactly idLength
            // characters long; with the 12-character prefix, the timestamp then starts at
            // character 46.
            val sb = StringBuffer()
            sb.append(RecentsImage.prefix).append("-").append(accountId).append("-")
            val string = java.lang.Long.toString(timestamp)
            // Zero-pads on the left to timestampLength digits, so 1234 becomes twelve zeros
            // followed by 1234; a timestamp already that long or longer is appended unchanged.
            if (string.length < RecentsImage.timestampLength) {
                val num = RecentsImage.timestampLength - string.length
                var i = 0
                while (i < num) {
                    sb.append("0")
                    i++
                }
            }
            // The closing -1 or -0 records isLarge, and isValidName compares it with its own
            // isLarge argument.
            sb.append(string).append("-").append(contactId).append("-").append(historyId).append(if (isLarge) "-1" else "-0")
            return sb.toString()
        }

        @JvmStatic
        fun getHistoryId(value: String): String {
            // Start is 12 + 32 + 2 + 16 + 1 + 32 + 1 = 96 and end is 128, skipping the prefix,
            // account id, timestamp, contact id and their dashes.
            return value.substring(
                RecentsImage.prefix.length + RecentsImage.idLength + 2 + RecentsImage.timestampLength + 1 + RecentsImage.idLength + 1,
                RecentsImage.prefix.length + RecentsImage.idLength + 2 + RecentsImage.timestampLength + 1 + RecentsImage.idLength + 1 + RecentsImage.idLength
            )
        }

        @JvmStatic
        fun getTimestamp(value: String): Long {
            // Passes offset 46, width 16 and radix 10, which is the decimal timestamp field
            // written by buildName.
            return StringHelper.parseLongRadix(value, RecentsImage.prefix.length + RecentsImage.idLength + 2, RecentsImage.timestampLength, 10)
        }

        @JvmStatic
        fun isValidName(value: String?, isLarge: Boolean): Boolean {
            // Requires exactly 130 characters, dashes at 62 and 128, the size digit at 129,
            // decimal digits in the timestamp and hex in both ids, using the same offsets as
            // getContactId and getHistoryId.
            return value != null && value.length == RecentsImage.prefix.length + RecentsImage.idLength + 2 + RecentsImage.timestampLength + 1 + RecentsImage.idLength + 1 + RecentsImage.idLength + 2 && value[RecentsImage.prefix.length + RecentsImage.idLength + 2 + RecentsImage.timestampLength] == '-' && value[RecentsImage.prefix.length + RecentsImage.idLength + 2 + RecentsImage.timestampLength + 1 + RecentsImage.idLength + 1 + RecentsImage.idLength] == '-' && value[RecentsImage.prefix.length + RecentsImage.idLength + 2 + RecentsImage.timestampLength + 1 + RecentsImage.idLength + 1 + RecentsImage.idLength + 1] == (if (isLarge) '1' else '0') && StringHelper.isDigitRange(
                value,
                RecentsImage.prefix.length + RecentsImage.idLength + 2,
                RecentsImage.timestampLength
            ) && StringHelper.isHexRange(
                value,
                RecentsImage.prefix.length + RecentsImage.idLength + 2 + RecentsImage.timestampLength + 1,
                RecentsImage.idLength
            ) && StringHelper.isHexRange(
                value,
                RecentsImage.prefix.length + RecentsImage.idLength + 2 + RecentsImage.timestampLength + 1 + RecentsImage.idLength + 1,
                RecentsImage.idLength
            )
        }

        @JvmStatic
        fun getContactId(value: String): String {
            // Characters 63 until 95, right after the dash that follows the timestamp.
            return value.substring(
                RecentsImage.prefix.length + RecentsImage.idLength + 2 + RecentsImage.timestampLength + 1,
                RecentsImage.prefix.length + RecentsImage.idLength + 2 + RecentsImage.timestampLength + 1 + RecentsImage.idLength
            )
        }

        @JvmStatic
        fun listForAccount(storage: PersistingStorage, accountId: String): Array<String>? {
            // Matches the leading part of buildName's layout up to and including the dash after
            // the account id.
            val keyPrefix = RecentsImage.prefix + "-" + accountId + "-"
            return storage.listFiles(keyPrefix)
        }

        @JvmStatic
        fun deleteForAccount(storage: PersistingStorage, accountId: String) {
            val names = listForAccount(storage, accountId)
            // When storage returns null, nothing is deleted.
            if (names != null) {
                for (name in names) {
                    storage.deleteFile(name)
                }
            }
        }
    }
}

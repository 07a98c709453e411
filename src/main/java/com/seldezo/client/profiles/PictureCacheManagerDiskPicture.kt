package com.seldezo.client.profiles

import com.seldezo.platform.Utils
import com.seldezo.util.Compare
import com.seldezo.utils.StringHelper

/**
 * An entry in the picture cache. It specifies:
 * - Type - `contactType`.
 * - Name - `contactName`.
 * - Last use - `lastUsed`.
 * - Timestamp - `timestamp`.
 * - File name - `filename`, which starts with the hash.
 */
class PictureCacheManagerDiskPicture(
    contactType: Int,
    contactName: String?,
    lastUsed: Long,
    timestamp: Long,
    filename: String,
) {
    /**
     * Null for entries created by parseFilename or obtain.
     */
    var contactName: String? = contactName

    /**
     * When the picture was last used.
     */
    var lastUsed: Long = lastUsed

    /**
     * The timestamp of the picture.
     */
    var timestamp: Long = timestamp

    /**
     * The cache file name, formed from the hash, type, timestamp and last use time.
     */
    var filename: String

    /**
     * The file type code: 0 for users, 1 for everything else.
     */
    var contactType: Int
        private set

    /**
     * `true` if this entry was parsed from an existing file name.
     */
    var verified = false
        private set

    /**
     * Any type other than 0 is stored as 1, so contactType only ever holds 0 or 1.
     */
    init {
        this.contactType = toTypeCode(contactType)
        this.filename = filename
    }

    override fun toString(): String =
        if (contactType == 0) "user $contactName" else "channel $contactName"

    /**
     * The type and name are kept. Clearing verified marks that the new file name was not parsed
     * from disk.
     */
    fun reset(lastUsed: Long, timestamp: Long, filename: String) {
        this.lastUsed = lastUsed
        this.timestamp = timestamp
        this.filename = filename
        verified = false
    }

    companion object {
        /**
         * The minimum number of digits of a timestamp in a file name.
         */
        private const val TIMESTAMP_WIDTH: Int = 10

        private const val HASH_LENGTH = 64

        /**
         * The number of characters that a picture type takes up in a name.
         */
        private const val TYPE_WIDTH: Int = 1

        /**
         * The name of a saved picture is `hash(64)+"-"+type(1)+"-"+timestamp(10)+"-"+lastUsed(10)`.
         * This is the position of the dash after the type.
         */
        private const val PREFIX_LENGTH: Int = HASH_LENGTH + 1 + TYPE_WIDTH

        /**
         * Lazily created comparator by last use, type and hash.
         */
        private var RECENCY_COMPARATOR: Compare? = null

        /**
         * Lazily created comparator by type and hash; it also accepts [PictureCacheManagerDiskRequest] elements.
         */
        private var TYPE_COMPARATOR: Compare? = null

        /**
         * A single reusable instance.
         */
        private var mPool: PictureCacheManagerDiskPicture? = null

        private fun toTypeCode(contactType: Int): Int =
            if (contactType == 0) 0
            else 1

        /**
         * Only the type code and the first 64 characters are compared. Entries that differ only in
         * timestamp or last use compare equal, and a request carrying just a hash can match a
         * stored picture. Any other object counts as type 0 with an empty name.
         */
        private fun compareByTypeAndHash(o1: Any?, o2: Any?): Int {
            @Suppress("LocalVariableName")
            val _left_type: Int
            val left_file: String
            if (o1 is PictureCacheManagerDiskPicture) {
                _left_type = o1.contactType
                left_file = Utils.emptyIfNull(o1.filename)
            }
            else if (o1 is PictureCacheManagerDiskRequest) {
                _left_type = toTypeCode(o1.type2)
                left_file = o1.hash2
            }
            else {
                _left_type = 0
                left_file = ""
            }

            @Suppress("LocalVariableName")
            val _right_type: Int
            val right_file: String
            if (o2 is PictureCacheManagerDiskPicture) {
                _right_type = o2.contactType
                right_file = Utils.emptyIfNull(o2.filename)
            }
            else if (o2 is PictureCacheManagerDiskRequest) {
                _right_type = toTypeCode(o2.type2)
                right_file = o2.hash2
            }
            else {
                _right_type = 0
                right_file = ""
            }

            if (_left_type != _right_type)
              return if (_left_type < _right_type) -1 else 1

            return StringHelper.compareRegion(left_file, 0, right_file, 0, HASH_LENGTH)
        }

        /**
         * Sorts by least recent use first, then by type code, then by hash, so the oldest entries
         * come first.
         */
        private fun compareByRecency(o1: Any?, o2: Any?): Int {
            val left_used: Long
            @Suppress("LocalVariableName")
            val _left_type: Int
            val left_file: String
            if (o1 is PictureCacheManagerDiskPicture) {
                left_used = o1.lastUsed
                _left_type = toTypeCode(o1.contactType)
                left_file = Utils.emptyIfNull(o1.filename)
            }
            else {
                left_used = 0L
                _left_type = 0
                left_file = ""
            }

            val right_used: Long
            @Suppress("LocalVariableName")
            val _right_type: Int
            val right_file: String
            if (o2 is PictureCacheManagerDiskPicture) {
                right_used = o2.lastUsed
                _right_type = toTypeCode(o2.contactType)
                right_file = Utils.emptyIfNull(o2.filename)
            }
            else {
                right_file = ""
                _right_type = 0
                right_used = 0L
            }

            if (left_used != right_used)
              return if (left_used < right_used) -1 else 1

            if (_left_type != _right_type)
              return if (_left_type < _right_type) -1 else 1

            return StringHelper.compareRegion(left_file, 0, right_file, 0, HASH_LENGTH)
        }

        @JvmStatic
        val recencyComparator: Compare
            get() {
                var result = RECENCY_COMPARATOR
                if (result == null) {
                    result = Compare(Companion::compareByRecency)
                    RECENCY_COMPARATOR = result
                }
                return result
            }

        @JvmStatic
        val typeComparator: Compare
            get() {
                var result = TYPE_COMPARATOR
                if (result == null) {
                    result = Compare(Companion::compareByTypeAndHash)
                    TYPE_COMPARATOR = result
                }
                return result
            }

        /**
         * Parses a cache file name into an entry without a name.
         *
         * @return The entry, or null if the name is not a cache file name.
         */
        @JvmStatic
        fun parseFilename(filename: String?): PictureCacheManagerDiskPicture? {
            if (filename == null)
              return null

            // The name must be longer than 66 characters, with dashes at index 64 (after the hash)
            // and index 66 (after the one-digit type).
            if (filename.length <= PREFIX_LENGTH ||
                filename[HASH_LENGTH] != '-' || filename[PREFIX_LENGTH] != '-'
            ) return null

            // The timestamp starts at index 67, just after the second dash.
            val timestamp_start = PREFIX_LENGTH + 1
            @Suppress("LocalVariableName")
            val _timestamp_width = filename.indexOf('-', timestamp_start)
            // indexOf returns -1 when there is no third dash, and this check rejects it.
            if (_timestamp_width <= PREFIX_LENGTH) return null

            val timestamp_width = _timestamp_width - timestamp_start
            val last_used_width = filename.length - _timestamp_width - 1
            // Each time needs at least 10 digits. The shortest valid name is therefore
            // 64+1+1+1+10+1+10 = 88 characters.
            if (timestamp_width < TIMESTAMP_WIDTH || last_used_width < TIMESTAMP_WIDTH) return null

            // The 64-character hash must be hexadecimal.
            if (!StringHelper.isHexRange(filename, 0, HASH_LENGTH)) return null

            // Any parsing failure, such as a non-digit in the type or a time, makes the name
            // invalid.
            try {
                val contact_type = StringHelper.parseIntRadix(
                    filename,
                    HASH_LENGTH + 1,
                    TYPE_WIDTH,
                    10,
                )
                // Type 3 is accepted here, but the constructor maps it to 1. Parsed entries
                // therefore only ever hold 0 or 1, and buildFilename never writes 3.
                if (contact_type != 0 &&
                    contact_type != 1 &&
                    contact_type != 3
                ) return null

                val timestamp = StringHelper.parseLongRadix(filename, timestamp_start, timestamp_width, 10)
                val last_used =
                    StringHelper.parseLongRadix(filename, _timestamp_width + 1, last_used_width, 10)
                val instance = PictureCacheManagerDiskPicture(
                    contactType = contact_type,
                    contactName = null,
                    lastUsed = last_used,
                    timestamp = timestamp,
                    filename = filename,
                )
                instance.verified = true
                return instance
            }
            catch (e: Throwable) {}

            return null
        }

        /**
         * Builds a cache file name "hash-type-timestamp-lastUsed",
         * with both times padded with leading zeros to at least [TIMESTAMP_WIDTH] digits.
         *
         * @param contactType Contact type.
         * @param lastUseTime Time of picture last use.
         * @param timestamp Picture timestamp.
         * @param hash Picture hash.
         * @return File name.
         */
        @JvmStatic
        fun buildFilename(contactType: Int, lastUseTime: Long, timestamp: Long, hash: String): String =
            StringBuilder().run {
                // Example: timestamp 12345 and last use 67890 give hash +
                // "-1-0000012345-0000067890". Values with more than 10 digits are written
                // unpadded.
                append(hash)
                append('-')
                append(toTypeCode(contactType))
                append('-')

                val _timestamp = timestamp.toString()
                if (_timestamp.length < TIMESTAMP_WIDTH)
                    for (i in 0 until TIMESTAMP_WIDTH - _timestamp.length)
                        append('0')
                append(_timestamp)
                append('-')

                val _last_used = lastUseTime.toString()
                if (_last_used.length < TIMESTAMP_WIDTH)
                    for (i in 0 until TIMESTAMP_WIDTH - _last_used.length)
                        append('0')
                append(_last_used)
                toString()
            }

        /**
         * This is a single-slot pool. A reused instance keeps its previous name, lastUsed,
         * timestamp and verified flag; only the type and file name are set.
         */
        @JvmStatic
        fun obtain(contactType: Int, filename: String): PictureCacheManagerDiskPicture =
            synchronized(PictureCacheManagerDiskPicture::class.java) {
                val instance = mPool
                if (instance == null)
                    PictureCacheManagerDiskPicture(
                        contactType = contactType,
                        contactName = null,
                        lastUsed = 0L,
                        timestamp = 0L,
                        filename = filename,
                    )
                else {
                    mPool = null

                    instance.contactType = toTypeCode(contactType)
                    instance.filename = filename
                    instance
                }
            }

        @JvmStatic
        fun recycle(test: PictureCacheManagerDiskPicture) {
            // If the slot is already taken, the instance is not kept.
            synchronized(PictureCacheManagerDiskPicture::class.java) {
                if (mPool != null) return
                mPool = test
            }
        }
    }
}

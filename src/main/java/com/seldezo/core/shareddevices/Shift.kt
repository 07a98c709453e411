package com.seldezo.core.shareddevices

/**
 * Either photo may be null; hasPhoto is true when at least one is set.
 */
class Shift(
    /**
     * Display name of shift.
     */
    val displayName: String,
    /**
     * Small photo (might be null).
     */
    val smallImage: ByteArray? = null,
    /**
     * Large photo (might be null).
     */
    val largeImage: ByteArray? = null
) {
    /**
     * Gets whether this shift has at least one photo.
     */
    val hasPhoto: Boolean
        get() = smallImage != null || largeImage != null
}

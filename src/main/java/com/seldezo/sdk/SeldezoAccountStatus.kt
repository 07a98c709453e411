package com.seldezo.sdk

/**
 * Account status
 *
 * Defines possible account statuses.
 *
 * @property toInt Returns an integer corresponding to the account status
 *
 * @property toString Returns a textual representation of the account status
 */
enum class SeldezoAccountStatus(private val nameString: String) {
    /**
     * User is available
     */
    AVAILABLE("Available"),

    /**
     * User is busy and not available
     */
    BUSY("Busy");

    /**
     * @suppress
     */
    fun toInt() = when (this) {
        // These codes are the inverse of fromInt: 2 reads back as AVAILABLE and 3 as BUSY.
        AVAILABLE -> 2
        BUSY -> 3
    }

    /**
     * @suppress
     */
    override fun toString(): String = nameString

    companion object {
        /**
         * Constructs [SeldezoAccountStatus] instance from an integer value
         * @param status An status represented with one of the available integer values.
         * @return One of the available [SeldezoAccountStatus] values or null for invalid statuses.
         */
        fun fromInt(status: Int) = when (status) {
            3 -> BUSY
            // Only 0 and 1 give null; any other unknown value, including negatives or 4, falls
            // back to AVAILABLE.
            0, 1 -> null
            else -> AVAILABLE
        }

        /**
         * Constructs [SeldezoAccountStatus] instance from a string value.
         * @param status A status represented with it's textual representation.
         * @return One of the available [SeldezoAccountStatus] values or null for invalid statuses.
         */
        fun fromString(status: String) = when {
            // Matching ignores case, so "busy" and "BUSY" both give BUSY; uppercase() is
            // locale-invariant.
            status.uppercase() == BUSY.nameString.uppercase() -> BUSY
            status.uppercase() == AVAILABLE.nameString.uppercase() -> AVAILABLE
            else -> null
        }
    }
}

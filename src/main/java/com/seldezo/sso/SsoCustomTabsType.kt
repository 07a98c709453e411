package com.seldezo.sso

/**
 * The flows a single sign-on custom tab runs; passed to the activity as the ordinal.
 */
enum class SsoCustomTabsType {
    Authenticate,
    Unauthenticate;

    companion object {
        @JvmStatic
        fun fromOrdinal(ordinal: Int): SsoCustomTabsType {
            return entries.getOrElse(ordinal) { Authenticate }
        }
    }
}

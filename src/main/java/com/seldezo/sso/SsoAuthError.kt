package com.seldezo.sso

import com.seldezo.customtabs.CustomTabsError

/**
 * Why a single sign-on flow failed. [info] is the form written to the log and sent back by the
 * sign-on pages as the error parameter.
 */
enum class SsoAuthError(val info: String) {
    Unknown("unknown"),
    UserCancelled("user_cancelled"),
    CustomTabsUnavailable("custom_tabs_unavailable"),
    InvalidResponse("invalid_response"),
    SignInFailed("sign_in_failed"),
    NoIntegration("no_integration"),
    MicrosoftSharedDeviceModeNotEnabled("microsoft_shared_device_mode_not_enabled");

    companion object {
        /**
         * Reads the error a sign-on page reported; anything unknown is [Unknown].
         */
        @JvmStatic
        fun fromName(name: String?): SsoAuthError {
            return entries.firstOrNull { it.info.equals(name, ignoreCase = true) || it.name.equals(name, ignoreCase = true) }
                ?: Unknown
        }

        @JvmStatic
        fun fromCustomTabsError(error: CustomTabsError): SsoAuthError {
            return when (error) {
                CustomTabsError.Unavailable -> CustomTabsUnavailable
                CustomTabsError.LoadCancelled -> UserCancelled
                else -> Unknown
            }
        }
    }
}

package com.seldezo.analytics

/**
 * text is the value reported for the screen a profile was updated on.
 */
enum class ProfileUpdateFrom(val text: String) {
    FROM_SIGN_UP("sign_up"),
    FROM_PROFILE("profile"),
    FROM_SIGN_ON_LINK("sign_on_link"),
}

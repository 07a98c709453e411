package com.seldezo.analytics

/**
 * text is the value reported for where a profile picture change came from.
 */
enum class ProfilePictureUpdateSource(val text: String) {
    FROM_CAMERA("camera"),
    FROM_LIBRARY("library"),
    DELETED("deleted"),
}

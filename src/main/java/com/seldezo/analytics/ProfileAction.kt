package com.seldezo.analytics

/**
 * text is the value reported for what was done to a profile field.
 */
enum class ProfileAction(val text: String) {
    ADD("add"),
}

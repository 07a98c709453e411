package com.seldezo.contacts

/**
 * Why a contact is the one push-to-talk goes to.
 */
enum class PttContactType {
    Selected,
    Focused,
    Recent,
    Default,
    OutgoingMessage,
    Notification,
}

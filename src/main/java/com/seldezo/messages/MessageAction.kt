package com.seldezo.messages

/**
 * Actions on a contact's messages that the contact can restrict.
 */
enum class MessageAction {
    DELETE,
    MEDIA_CONTROL
}

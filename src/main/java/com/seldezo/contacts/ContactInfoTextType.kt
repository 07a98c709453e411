package com.seldezo.contacts

/**
 * What a contact's info text tells, so it can be styled.
 */
enum class ContactInfoTextType {
    USER_COUNT,
    MESSAGE_INCOMING,
    MESSAGE_OUTGOING,
    MESSAGE_SENT,
    MESSAGE_DOWNLOADING,
    MESSAGE_UPLOADING,
    MESSAGE_UPLOADED,
    MESSAGE_ERROR,
}

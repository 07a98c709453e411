package com.seldezo.contacts

/**
 * Actions offered on a contact; a contact's restrictions list the ones it does not allow.
 */
enum class ContactActions {
    DIRECT_VOICE_MESSAGE,
    DIRECT_NON_VOICE_MESSAGE,
    FAVORITE,
    UNFAVORITE,
    DEFAULT_CONTACT,
    RENAME,
    ADD_USERS,
    INVITE,
    QR,
    SEND_LOCATION,
    MUTE,
    MUTE_SENDER,
    ENABLE_TRANSLATIONS,
    DISABLE_TRANSLATIONS,
    MANAGE_CHANNEL,
    DISCONNECT,
    LEAVE,
    BLOCK,
    BLOCK_LAST,
    KICK,
    KICK_LAST,
    GAG,
    GAG_LAST,
    UNGAG,
    UNGAG_LAST,
    TRUST,
    TRUST_LAST,
    DELETE_NETWORK_USER,
    REPORT,
}

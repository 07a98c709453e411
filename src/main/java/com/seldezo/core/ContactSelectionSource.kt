package com.seldezo.core

/**
 * Where the selection of a contact came from.
 */
enum class ContactSelectionSource {
    None,
    Accessory,
    AdhocCreation,
    CarMode,
    ChannelSelector,
    ChannelUserList,
    Channels,
    Contacts,
    Emergency,
    History,
    MessageManager,
    Profile,
    PushNotification,
    Recents,
    TryOverlayNotification,
    Widget,
}

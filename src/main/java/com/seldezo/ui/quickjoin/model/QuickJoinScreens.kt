package com.seldezo.ui.quickjoin.model

/**
 * The screens of the quick join sheet.
 */
enum class QuickJoinScreens {
    /** The seats are being read. */
    LOADING,

    /** The invite QR code and link. */
    QUICK_JOIN,

    /** The owner can buy more seats in the app. */
    ADD_MORE_SEATS,

    /** The network is full; its owner manages the subscription outside the app. */
    NETWORK_FULL_OWNER,

    /** The network is full; only its owner can add seats. */
    NETWORK_FULL_NOT_OWNER,

    /** The subscription was bought in the app, but not with this device's store account. */
    SUBSCRIPTION_NOT_FOUND,

    /** The seats could not be read. */
    GENERIC_ERROR
}

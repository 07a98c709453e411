package com.seldezo.network

/**
 * The login server's answer to a channel subscription.
 */
enum class SubscribeChannelResult {
    Success,
    ErrorDoesNotExist,
    Error
}

package com.seldezo.core

/**
 * What a sign-in after a lost connection was, for the analytics of reconnects.
 */
@Suppress("EnumEntryName")
enum class ReconnectType {
    launch,
    reconnect,
    other,
}

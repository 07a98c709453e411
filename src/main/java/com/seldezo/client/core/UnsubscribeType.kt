package com.seldezo.client.core

/**
 * Unsubscribe reason.
 *
 * @param serverValue The value sent to the server.
 */
enum class UnsubscribeType(val serverValue: String) {
    /**
     * Only serverValue is sent, so these strings must stay as they are.
     */
    LOGGED_OUT("logged_out"),

    @Suppress("unused")
    OTHER("other"),
}

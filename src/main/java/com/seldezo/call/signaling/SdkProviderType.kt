/*
 * Enumerates provider message kinds, each tied to a distinct wire string.
 */
package com.seldezo.call.signaling

enum class SdkProviderType(val wire: String) {
    OFFER("offer"),
    ANSWER("answer"),
    ICE("ice"),
    MEDIA_RESTART_REQUEST("media_restart_request"),
    MEDIA_LIVENESS("media_liveness");

    companion object {
        private val byWire = entries.associateBy { it.wire }

        /**
         * Lookup is an exact match, so unknown or differently cased strings return null.
         */
        fun fromWire(wire: String): SdkProviderType? = byWire[wire]
    }
}

/*
 * Each diagnostic category is paired with a set of log tags and an event string, and fromTrigger
 * maps a trigger string back to a category. Tags overlap, so a tag such as NETWORK or SERVER
 * belongs to several categories.
 */
package com.seldezo.core

/**
 * Diagnostic categories with the log tags they collect.
 */
enum class DiagnosticCategory(val tags: Set<String>, val event: String) {
    /**
     * ALL has no tags and an empty event. It is the fallback that fromTrigger returns for any
     * trigger it does not recognize.
     */
    ALL(tags = emptySet(), event = ""),

    CHANNEL_MESSAGE_DELAY(
        tags = setOf(
            "NETWORK",
            "SN",
            "MESSAGE",
            "CONTACTS",
            "SERVER",
            "QOS"
        ),
        event = "channel_message_delay"
    ),

    OPEN_MIC(
        tags = setOf(
            "AUDIO-REC",
            "AUDIO-BT",
            "AUDIO-PLAY",
            "HEADSET",
            "MESSAGE",
            "BUTTONS"
        ),
        event = "diagnosticsOpenMicsEnabled"
    ),

    MESSAGE_DELIVERABILITY_DELAY(
        tags = setOf(
            "NETWORK",
            "SN",
            "MESSAGE",
            "SERVER",
            "QOS"
        ),
        event = "diagnosticsMessageDeliverabilityDelayMs"
    ),

    SIGN_IN_DELAY(
        tags = setOf(
            "LOGIN",
            "NETWORK",
            "SN",
            "SERVER",
            "QOS"
        ),
        event = "diagnosticsSignInDelayMs"
    ),

    RTS_DELAY(
        tags = setOf(
            "MESSAGE",
            "AUDIO-REC",
            "AUDIO-PLAY",
            "AUDIO-BT",
            "SERVER",
            "STATUS",
            "NETWORK",
            "BUTTONS",
            "HEADSET"
        ),
        event = "diagnosticsReadyToSendDelayMs"
    ),

    HARDWARE_FAILURE(
        tags = setOf(
            "SPP",
            "BLE",
            "AUDIO-BT",
            "AUDIO-PLAY",
            "HEADSET",
            "BUTTONS",
            "USB"
        ),
        event = "diagnosticsHardwareFailuresEnabled"
    ),

    RECONNECT_DELAY(
        tags = setOf(
            "NETWORK",
            "SN",
            "SERVER",
            "QOS"
        ),
        event = "diagnosticsReconnectDelayMs"
    ),

    TCP_PROBE(
        tags = setOf(
            "NETWORK",
            "SN",
            "SERVER",
            "QOS"
            ),
        event = "tcp_probe"
    );

    companion object {
        /**
         * JvmStatic lets Java callers write DiagnosticCategory.fromTrigger(...) without going
         * through Companion.
         */
        @JvmStatic
        fun fromTrigger(trigger: String?): DiagnosticCategory {
            // Only CHANNEL_MESSAGE_DELAY is matched by its event. Other categories' events,
            // unknown strings and null all give ALL; for example, "tcp_probe" returns ALL, not
            // TCP_PROBE.
            return when (trigger) {
                CHANNEL_MESSAGE_DELAY.event -> CHANNEL_MESSAGE_DELAY
                else -> ALL
            }
        }
    }
}

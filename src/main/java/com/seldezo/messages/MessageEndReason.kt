package com.seldezo.messages

/**
 * Enumeration of message end reasons.
 * @property analyticsValue Value reported to analytics for the reason, or null when there is none.
 */
enum class MessageEndReason(
    val analyticsValue: String?
) {
    USER_ENDED(null), // 0

    MAX_DURATION_EXCEEDED(null), // 1

    /**
     * Reported under the generic "other" instead of a name of its own; the first two reasons
     * report nothing.
     */
    CONTACT_INTERRUPT("other"), // 2

    CHANNEL_INTERRUPT_TIMER("channel_interrupt_timer"), // 3

    TALK_PRIORITY("talk_priority"), // 4

    SERVER_SIDE("server_side"), // 5

    MAX_VOICE_DURATION("max_voice_duration"), // 6

    PHONE_CALL("phone_call"), // 7

    EMERGENCY_ALERT("emergency_alert"), // 8
}

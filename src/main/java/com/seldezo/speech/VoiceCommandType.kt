package com.seldezo.speech

/**
 * What a voice command template does. Empty marks the name templates used only to fill name slots.
 */
enum class VoiceCommandType {
    Empty,
    Send,
    Replay,
    Reply,
    EmergencyStart,
    EmergencyEnd,
    ContactMessage,
    ContactSelect
}

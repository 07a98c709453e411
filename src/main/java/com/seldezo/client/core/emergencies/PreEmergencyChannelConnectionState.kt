package com.seldezo.client.core.emergencies

/**
 * Whether the emergency channel was connected before an emergency (or its countdown) began, so
 * that a channel connected only for the emergency is disconnected again when it ends. UNKNOWN
 * means no snapshot has been taken yet.
 */
enum class PreEmergencyChannelConnectionState {
    UNKNOWN,
    CONNECTED,
    DISCONNECTED
}

/*
 * Maps each audio route change reason to the string reported to analytics, exposed as
 * analyticsValue.
 */
package com.seldezo.analytics

enum class AudioRouteChangeReason(
    val analyticsValue: String
) {
    DEVICE_CONNECTED("new_device_connected"),
    DEVICE_DISCONNECTED("audio_device_disconnected"),
    USER_REQUEST("user_request"),
    SMART_AUDIO_MODE("smart_audio_mode"),
    UNKNOWN("unknown");
}

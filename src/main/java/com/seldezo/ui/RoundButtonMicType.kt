package com.seldezo.ui

/**
 * What the microphone of the push-to-talk button does: records, can't record (another app holds
 * it), or the talk is being translated.
 */
enum class RoundButtonMicType {
    MIC_AVAILABLE,
    MIC_NOT_AVAILABLE,
    TRANSLATING,
}

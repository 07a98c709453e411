package com.seldezo.call.compatibility

/**
 * Settings that follow whether this build supports video calls.
 */
interface VideoCallSettings {
    fun isSupported(): Boolean
}

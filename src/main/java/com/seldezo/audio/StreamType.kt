/*
 * Maps each alert category to the AudioAttributes usage and content type used to build tracks, and
 * to an AudioManager stream constant.
 */
package com.seldezo.audio

import android.media.AudioAttributes
import android.media.AudioManager

/**
 * The private constructor keeps the values to the three objects below, each passing its three
 * platform constants in order.
 */
sealed class StreamType private constructor(
    val usage: Int,
    val contentType: Int,
    val streamType: Int
) {
    object VoiceCall : StreamType(
        AudioAttributes.USAGE_VOICE_COMMUNICATION,
        AudioAttributes.CONTENT_TYPE_SPEECH,
        AudioManager.STREAM_VOICE_CALL
    )

    object Ring : StreamType(
        AudioAttributes.USAGE_NOTIFICATION_RINGTONE,
        AudioAttributes.CONTENT_TYPE_SONIFICATION,
        AudioManager.STREAM_RING
    )

    object Music : StreamType(
        AudioAttributes.USAGE_MEDIA,
        AudioAttributes.CONTENT_TYPE_MUSIC,
        AudioManager.STREAM_MUSIC
    )
}

package com.seldezo.messages

/**
 * Describes an end of a voice message incoming event.
 * @property message The incoming voice message.
 * @property packetLossPercent Packet loss percent of the message.
 */
data class VoiceInEnd(val message: VoiceMessage, val packetLossPercent: Int)

package com.seldezo.plugins

import com.seldezo.messages.Message
import com.seldezo.messages.OutgoingMessage
import com.seldezo.messages.VoiceInEnd
import com.seldezo.messages.VoiceMessage
import com.seldezo.messages.VoiceOutEnd
import com.seldezo.messages.VoiceOutStart

/**
 * A plug-in told of the messages the app sends and receives.
 */
interface PlugInMessages {
    fun onMessageReceived(message: Message) {}

    fun onNonVoiceSent(message: OutgoingMessage) {}

    fun onVoiceOutStarted(start: VoiceOutStart) {}

    fun onVoiceOutEnded(end: VoiceOutEnd) {}

    fun onIncomingVoicePlaybackStart(message: VoiceMessage) {}

    fun onIncomingVoiceComplete(end: VoiceInEnd) {}
}

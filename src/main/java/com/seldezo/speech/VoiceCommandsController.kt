package com.seldezo.speech

/**
 * The screen of a voice command session, which the voice commands close when done.
 */
interface VoiceCommandsController {
    fun close()
}

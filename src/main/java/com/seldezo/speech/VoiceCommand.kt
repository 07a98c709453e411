package com.seldezo.speech

/**
 * A matched voice command. [command] is the text shown while it runs; a non-null [error] is the
 * state shown instead of running it; [ambiguous] marks a name that matched several contacts.
 */
interface VoiceCommand {
    val candidate: VoiceCommandCandidate
    val command: String
    val error: VoiceCommandsState?
    val ambiguous: Boolean

    fun invoke()
}

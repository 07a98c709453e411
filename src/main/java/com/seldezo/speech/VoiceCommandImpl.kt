package com.seldezo.speech

/**
 * @property action An optional action to run when the command is invoked.
 */
class VoiceCommandImpl (
    override val candidate: VoiceCommandCandidate,
    override val command: String,
    override val error: VoiceCommandsState?,
    override val ambiguous: Boolean = false,
    private val action: (() -> Unit)? = null
) : VoiceCommand {
    override fun invoke() = action?.invoke() ?: Unit
}

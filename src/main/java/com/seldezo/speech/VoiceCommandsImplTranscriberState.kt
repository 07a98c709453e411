/*
 * Turns transcriber state changes into voice-command state: a finished transcription is matched to
 * a command and run, and other transcriber states map to matching command states.
 */
package com.seldezo.speech

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun VoiceCommandsImpl.runTranscriberState(transcriberState: TranscriberState) {
    if (transcriberState is TranscriberState.Idle && transcriberState.previousState is TranscriberState.Transcribing) {
        val alternatives = transcriberState.alternatives
        // Prefers the alternatives list and falls back to the single text; phrases that
        // trimCommand maps to null are dropped.
        val phrases = (if (alternatives.isEmpty()) transcriberState.text?.let { listOf(it) } else alternatives)
            .orEmpty()
            .mapNotNull(::trimCommand)
        if (phrases.isEmpty()) {
            updateState(VoiceCommandsState.TranscriptionError)
            return
        }
        // Matching runs on the IO dispatcher.
        runCommand(phrases, withContext(ioDispatcher) { matchTranscripts(phrases) })
        return
    }
    if (transcriberState is TranscriberState.Idle && transcriberState.previousState is TranscriberState.Initializing)
        // Aliases are warmed up once the transcriber finishes initializing.
        warmUpAliases()
    updateState(when (transcriberState) {
        is TranscriberState.Idle -> VoiceCommandsState.Idle(state.value)
        is TranscriberState.Error -> VoiceCommandsState.InitializationError
        is TranscriberState.AssetsMissing -> VoiceCommandsState.AssetsMissing
        is TranscriberState.AssetsInvalid -> VoiceCommandsState.AssetsInvalid
        is TranscriberState.AssetsDownloading -> VoiceCommandsState.AssetsDownloading(transcriberState.progress)
        is TranscriberState.AssetsDownloadError -> VoiceCommandsState.AssetsDownloadError
        else -> return
    })
}

private suspend fun VoiceCommandsImpl.runCommand(phrases: List<String>, command: VoiceCommand?) {
    if (command == null) {
        // Only the first phrase is reported.
        updateState(VoiceCommandsState.CommandNotFoundError(phrases.first()))
        return
    }
    logger.write("(HANDSFREE) Running command: ${command.command}")
    // A command that carries an error state reports it and is never invoked.
    command.error?.let { newState ->
        updateState(newState)
        return
    }
    val runningState = VoiceCommandsState.Running(command.command)
    updateState(runningState)
    delay(1000)
    // Checked by identity, so the command is dropped if any state update lands during the
    // one-second delay.
    if (state.value !== runningState) return
    closeController()
    updateState(VoiceCommandsState.Idle(previousState = runningState))
    // The action runs only after the controller is closed and the state is back to Idle.
    command.invoke()
}

package com.seldezo.speech

import kotlinx.coroutines.flow.StateFlow

/**
 * Hands-free voice commands: listens once, transcribes and runs the matched command.
 */
interface VoiceCommands {
    val state: StateFlow<VoiceCommandsState>

    /** False only while uninitialized. */
    val available: StateFlow<Boolean>

    /** The microphone level while listening. */
    val signalLevel: StateFlow<Int>

    var controller: VoiceCommandsController?

    /** Whether accessory button clicks go to [handleAccessoryClick]. */
    val wantsAccessoryClicks: Boolean

    fun init(silent: Boolean)

    fun start()

    fun cancel()

    fun uninit()

    fun handleAccessoryClick()
}

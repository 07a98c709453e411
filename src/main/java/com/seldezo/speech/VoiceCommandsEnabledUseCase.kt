package com.seldezo.speech

import kotlinx.coroutines.flow.StateFlow

/**
 * Whether voice commands are on for the current account.
 */
interface VoiceCommandsEnabledUseCase {
    val value: StateFlow<Boolean>
}

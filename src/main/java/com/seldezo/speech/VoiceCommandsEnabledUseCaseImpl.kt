package com.seldezo.speech

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.config.FirebaseConfig
import com.seldezo.di.MainDispatcher
import com.seldezo.pttbus.PttBus
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Voice commands are on when an account is active, the voice commands setting is on and the remote
 * flag for the account's kind (work network or consumer) allows them. Checked again on every bus
 * event and setting change.
 */
class VoiceCommandsEnabledUseCaseImpl @Inject constructor(
    private val activeAccount: GetActiveAccountUseCase,
    private val config: Config,
    pttBus: PttBus,
    private val firebaseConfig: FirebaseConfig,
    @MainDispatcher mainDispatcher: CoroutineDispatcher,
) : VoiceCommandsEnabledUseCase {
    private val enabled = MutableStateFlow(isEnabled())
    override val value: StateFlow<Boolean> = enabled

    private val configObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(entry: ConfigEntry<*>) {
            enabled.value = isEnabled()
        }
    }

    init {
        config.enableVoiceCommands.addObserver(configObserver)
        CoroutineScope(mainDispatcher).launch {
            pttBus.flow.collect { enabled.value = isEnabled() }
        }
    }

    private fun isEnabled(): Boolean {
        val account = activeAccount() ?: return false
        if (!config.enableVoiceCommands.value) return false
        val work = !account.networkUrl.isNullOrEmpty()
        return if (work) firebaseConfig.enableVoiceCommandsWork else firebaseConfig.enableVoiceCommandsConsumer
    }
}

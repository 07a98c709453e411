/*
 * Drives a voice-command screen by turning the voice command engine's states into localized text
 * labels, a download progress value and a closed flag for the UI to observe. On creation it sets
 * the closed flag at once if the engine is uninitialized. Otherwise it registers for language
 * events, fills the labels, collects state changes, installs a controller whose close() sets the
 * closed flag, and starts the engine. The first Listening state applies a playback restriction,
 * and onCleared cancels the engine, detaches the controller and observer, and releases that
 * restriction.
 */
package com.seldezo.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.messages.MessageManager
import com.seldezo.messages.PlaybackRestriction
import com.seldezo.speech.VoiceCommands
import com.seldezo.speech.VoiceCommandsController
import com.seldezo.speech.VoiceCommandsState

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class VoiceCommandsViewModel @Inject constructor(
    private val voiceCommands: VoiceCommands,
    private val languageManager: LanguageManager,
    private val messageManager: MessageManager
) : ViewModel(), LanguageManagerEvents {
    /**
     * Both the state collector and updateLocalization replace this with modified copies, so
     * whichever runs last decides criticalErrorTitle and assetsStatusTitle.
     */
    private val labelsFlow = MutableStateFlow(TextLabels())
    private val closedFlow = MutableStateFlow(false)
    val labels: MutableStateFlow<TextLabels>
        get() = labelsFlow
    /**
     * Lets applyRestriction add the restriction at most once and releaseRestriction remove it only
     * if it was added.
     */
    private var restrictionApplied = false


    val voiceState = voiceCommands.state
    val signalLevel = voiceCommands.signalLevel

    /**
     * Holds the progress of an AssetsDownloading state and drops back to 0 for every other state.
     */
    val downloadProgress = MutableStateFlow(0)


    val closed: StateFlow<Boolean>
        get() = closedFlow

    init {
        // In this branch nothing is collected, registered or started, so the screen reports closed
        // right away.
        if (voiceState.value is VoiceCommandsState.Uninitialized) {
            closedFlow.value = true
        } else {
        languageManager.addObserver(this);

        updateLocalization()
        viewModelScope.launch {
            voiceCommands.state.collect {
                if (it is VoiceCommandsState.Listening) {
                    applyRestriction()
                }
                // The text is compared before copying. The assetsStatusTitle write below has no
                // such check, but an equal copy does not re-emit, because a StateFlow skips values
                // equal to the current one.
                val critical = getCriticalError(it)
                if (critical != labelsFlow.value.criticalErrorTitle) {
                    labelsFlow.value =
                        labelsFlow.value.copy(criticalErrorTitle = critical)

                }
                labelsFlow.value = labelsFlow.value.copy(assetsStatusTitle = getAssetsError(it));
                downloadProgress.value = getDownloadProgress(it)
                // Listening restarts automatically only when Idle follows AssetsDownloading, as
                // after a finished download. An Idle reached from any other state leaves the
                // engine stopped.
                if (it is VoiceCommandsState.Idle && (it as VoiceCommandsState.Idle).previousState is VoiceCommandsState.AssetsDownloading) {
                    voiceCommands.start();
                }
            }
        }
        // The engine calls close() on this controller to dismiss the screen, and onCleared sets it
        // back to null.
        voiceCommands.controller = (object : VoiceCommandsController {
            override fun close() {
                closedFlow.value = true
            }
        })

        voiceCommands.start();
        }
    }

    fun startVoiceCommands() {
        voiceCommands.start()
    }

    /**
     * Passes true to the engine's init. The labels react to the resulting states only if init
     * started the collector.
     */
    fun initialize() {
        voiceCommands.init(true)
    }

    private fun cancelVoiceCommands() {
        voiceCommands.cancel()
    }

    /**
     * Cancels the engine before detaching the controller and observer. The restriction is released
     * last, and only if a Listening state had applied it.
     */
    override fun onCleared() {
        super.onCleared()
        cancelVoiceCommands()
        voiceCommands.controller = null
        languageManager.removeObserver(this)
        releaseRestriction()
    }

    /**
     * The copy runs later in viewModelScope, not during this call. The critical and asset titles
     * are recomputed from the current state, so a language change re-localizes them too.
     */
    private fun updateLocalization() {
        viewModelScope.launch {
            labelsFlow.value = labelsFlow.value.copy(
                giveCommandTitle = languageManager.optString("voice_commands_give_command_title"),
                accessoryHint = languageManager.optString("voice_commands_accessory_hint"),
                trySaying = languageManager.optString("voice_commands_try_saying"),
                exampleMessage = languageManager.optString("voice_commands_example_message"),
                exampleOpen = languageManager.optString("voice_commands_example_open"),
                exampleReplay = languageManager.optString("voice_commands_example_replay"),
                exampleEmergency = languageManager.optString("voice_commands_example_emergency"),
                voiceCommandErrorTitle = languageManager.optString("voice_commands_error"),
                voiceCommandErrorRetry = languageManager.optString("voice_commands_retry"),
                criticalErrorTitle = getCriticalError(voiceState.value),
                assetsStatusTitle = getAssetsError(voiceState.value),
                assetsDownloadButtonTitle = languageManager.optString("voice_commands_assets_download_button"),
                assetsDownloadingTitle = languageManager.optString("voice_commands_assets_downloading")

            )
        }
    }

    override fun onLanguageChanged() {
        updateLocalization()
    }

    override fun onLanguagesLoaded() {
        updateLocalization()
    }

    /**
     * Any state other than the two error states gives null, which clears the critical title.
     */
    private fun getCriticalError(state: VoiceCommandsState): String? {
        if (state is VoiceCommandsState.InitializationError) {
            return languageManager.optString("voice_commands_initialization_error");
        }
        if (state is VoiceCommandsState.RecordingError) {
            return languageManager.optString("voice_commands_recording_error")
        }
        return null
    }

    /**
     * Any state other than the three asset problems gives null. For example, AssetsDownloading
     * clears the status title while the progress value takes over.
     */
    private fun getAssetsError(state: VoiceCommandsState): String? {
        if (state is VoiceCommandsState.AssetsMissing) {
            return languageManager.optString("voice_commands_assets_missing")
        }
        if (state is VoiceCommandsState.AssetsInvalid) {
            return languageManager.optString("voice_commands_assets_invalid")
        }
        if (state is VoiceCommandsState.AssetsDownloadError) {
            return languageManager.optString("voice_commands_assets_download_error")
        }
        return null
    }

    /**
     * For example, AssetsDownloading with progress 40 gives 40, and Listening gives 0.
     */
    private fun getDownloadProgress(state: VoiceCommandsState): Int {
        if (state is VoiceCommandsState.AssetsDownloading) {
            return state.progress;
        }
        return 0;
    }

    private fun applyRestriction() {
        if (!restrictionApplied) {
            restrictionApplied = true;
            messageManager.applyPlaybackRestriction(PlaybackRestriction.VOICE_COMMANDS_UI_ACTIVE);
        }
    }

    private fun releaseRestriction() {
        if (restrictionApplied) {
            restrictionApplied = false;
            messageManager.removePlaybackRestriction(PlaybackRestriction.VOICE_COMMANDS_UI_ACTIVE);
        }
    }

    /**
     * Every field is null until updateLocalization or the state collector fills it in.
     */
    data class TextLabels(
        val giveCommandTitle: String? = null,
        val accessoryHint: String? = null,
        val trySaying: String? = null,
        val exampleMessage: String? = null,
        val exampleOpen: String? = null,
        val exampleReplay: String? = null,
        val exampleEmergency: String? = null,
        val voiceCommandErrorTitle: String? = null,
        val voiceCommandErrorRetry: String? = null,
        val criticalErrorTitle: String? = null,
        val assetsStatusTitle: String? = null,
        val assetsDownloadButtonTitle: String? = null,
        val assetsDownloadingTitle: String? = null
    )
}

/*
 * Combines Bluetooth accessory status, the audio manager's route mode and wired headset state, and
 * the BLE and SPP PTT buttons into one debounced state for the audio output row. Each combined
 * emission is first built by buildUiState, which picks AudioOnly, Combined or Split, and is then
 * passed to resolveUiState, which saves, clears or shows a remembered device through the
 * persister. forgetRemembered and consumePendingRefresh share a volatile flag, so a caller learns
 * once that the memory was cleared. The shared state is held in a private scope on the computation
 * dispatcher, and upstream collection stops five seconds after the last subscriber leaves.
 */
package com.seldezo.ui.talk.accessories

import com.seldezo.audio.AudioManager
import com.seldezo.core.bluetooth.BluetoothAccessoryInfo
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProvider
import com.seldezo.di.ComputationDispatcher
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtons
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

@Singleton
class AudioOutputUseCase @Inject constructor(
    private val statusProvider: BluetoothAccessoryStatusProvider,
    private val audioManager: Lazy<AudioManager>,
    private val pttBus: Lazy<PttBus>,
    private val pttButtons: PttButtons,
    private val devicePersister: AudioOutputDevicePersister,
    @ComputationDispatcher private val dispatcher: CoroutineDispatcher,
) {
    /**
     * A battery level at or below 20 counts as low, so level 20 gives LowBattery(20) while level
     * 21 gives Connected.
     */
    companion object {
        private const val DEBOUNCE_MILLIS = 250L
        private const val LOW_BATTERY_THRESHOLD = 20
        private const val STOP_TIMEOUT_MILLIS = 5_000L
    }

    /**
     * Mode and wired state are bundled so that data class equality in distinctUntilChanged drops a
     * bus event that changed neither of them.
     */
    data class AudioState(
        val mode: AudioManager.Mode,
        val wired: Boolean,
    )

    /**
     * SupervisorJob keeps a failing child from cancelling the scope that stateIn runs in.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    // Set when the remembered audio output is forgotten.
    @Volatile
    private var pendingRefresh = false

    // Audio route mode and wired headset state, re-read on every matching PTT bus event.
    private val audioState: Flow<AudioState> = pttBus.get().getFlow(109)
        .map { getAudioState() }
        .onStart { emit(getAudioState()) }
        .distinctUntilChanged()

    /**
     * The onStart read gives combine a first value before any bus event arrives, and the lists are
     * re-read from pttButtons on each event.
     */
    private val wirelessButtons: Flow<List<PttButton>> = pttBus.get().getFlow(118)
        .map { getWirelessButtons() }
        .onStart { emit(getWirelessButtons()) }
        .distinctUntilChanged()

    /**
     * combine emits only after all four flows have emitted once. resolveUiState runs for every
     * combined value, including those that debounce later drops, so persister writes can happen
     * for states never shown. Until the first debounced value, subscribers see
     * AudioOutputUiState.initial().
     */
    @OptIn(FlowPreview::class)
    val uiState = combine(
        statusProvider.audioOutputDevice,
        statusProvider.accessories,
        audioState,
        wirelessButtons,
    ) { audio, accessories, audioState, buttons ->
        val built = buildUiState(audio, accessories, audioState.mode, buttons, audioState.wired)
        resolveUiState(built, audio, buttons)
    }
        .debounce(DEBOUNCE_MILLIS)
        .distinctUntilChanged()
        .stateIn(scope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MILLIS), AudioOutputUiState.initial())

    /** The audio output state, as [uiState]. */
    operator fun invoke(): Flow<AudioOutputUiState> = uiState

    /**
     * wired is true whenever at least one wired headset is listed, whatever the mode.
     */
    private fun getAudioState(): AudioState {
        val manager = audioManager.get()
        return AudioState(
            mode = manager.mode,
            wired = manager.connectedWiredHeadsetList.isNotEmpty(),
        )
    }

    // Returns true once after forgetRemembered() was called.
    fun consumePendingRefresh(): Boolean {
        // Returns the old value and then resets it, so two calls after one forgetRemembered()
        // return true and then false.
        return pendingRefresh.also { pendingRefresh = false }
    }

    // Clears the remembered audio output and flags a pending refresh.
    fun forgetRemembered() {
        pendingRefresh = true
        devicePersister.clear()
    }

    fun resolveUiState(
        state: AudioOutputUiState,
        audioDevice: BluetoothAccessoryInfo?,
        buttons: List<PttButton>,
    ): AudioOutputUiState {
        // Only a Combined row whose health is not Disconnected, while an audio device is present,
        // stores a remembered device; that state is returned unchanged.
        if (state is AudioOutputUiState.Combined &&
            state.health !is AccessoryHealth.Disconnected &&
            audioDevice != null) {
            // Remember the button that is also the current audio device.
            val button = buttons.firstOrNull {
                AccessoryNameMatcher.matchesNameFirstPart(state.nameText, it.displayName ?: it.name)
            }
            // The button id is stored as the address, which is why the lookup below compares ids
            // against addressText.
            button?.id?.let { devicePersister.save(it, state.nameText) }
            return state
        }

        // Only non-combined or disconnected states reach this point; with nothing remembered, the
        // state passes through unchanged.
        val remembered = devicePersister.load()
        if (remembered != null) {
            val matchingButton = buttons.firstOrNull { it.id == remembered.addressText }
            if (matchingButton == null) {
                // The remembered device is no longer among the buttons.
                devicePersister.clear()
                return state
            }
            if (matchingButton.isConnected) {
                // Device is connected again.
                devicePersister.clear()
                return state
            }
            // Button exists but is disconnected: show it as a disconnected combined row
            // while audio goes to the phone and no other button is connected.
            val audioRoute = when (state) {
                is AudioOutputUiState.AudioOnly -> state.audioText.currentRoute
                is AudioOutputUiState.Split -> state.audioText.currentRoute
                else -> null
            }
            // Worked case: the remembered button X is paired but disconnected, audio is on Speaker
            // and no other button is connected, so the row becomes Combined(X's saved name,
            // Disconnected). A Wired, Wearable or Bluetooth route, or a Combined input, keeps the
            // built state.
            val nonBtRouteActive = audioRoute is AudioRoute.Speaker ||
                    audioRoute is AudioRoute.Earpiece
            val otherButtonConnected = buttons.any { it.id != remembered.addressText && it.isConnected }
            return if (nonBtRouteActive && !otherButtonConnected) {
                AudioOutputUiState.Combined(nameText = remembered.nameText, health = AccessoryHealth.Disconnected)
            } else {
                state
            }
        }
        return state
    }

    // Bluetooth LE and SPP buttons.
    fun getWirelessButtons(): List<PttButton> = (
        pttButtons.bluetoothLeButtons.orEmpty() +
                pttButtons.bluetoothSppButtons.orEmpty()
    )

    /**
     * With no buttons, only the audio cell is shown. Otherwise the audio name is matched against
     * each button's displayName, or its name when displayName is null.
     */
    fun buildUiState(
        audioDevice: BluetoothAccessoryInfo?,
        accessories: List<BluetoothAccessoryInfo>,
        mode: AudioManager.Mode,
        buttons: List<PttButton>,
        wired: Boolean = false,
    ): AudioOutputUiState {
        val audioCell = buildAudioCell(mode, audioDevice, wired)
        if (buttons.isEmpty()) {
            return AudioOutputUiState.AudioOnly(audioText = audioCell)
        }

        // Only a Bluetooth route counts, so a Wearable route never pairs with a button.
        val audioName = audioCell.currentRoute is AudioRoute.Bluetooth;
        val audioConnectedName = if (audioName && audioDevice != null)
            audioDevice.name
        else
            null

        val audioIsButton: (PttButton) -> Boolean = {
            AccessoryNameMatcher.matchesNameFirstPart(audioConnectedName, it.displayName ?: it.name)
        }

        val audioPairedAsButton = audioConnectedName != null &&
                buttons.any(audioIsButton)

        // Pick a button other than the audio device, preferring a connected one.
        val chosenButton = buttons.filterNot(audioIsButton)
            .let { unmatchedButtons ->
                unmatchedButtons.firstOrNull { it.isConnected } ?: unmatchedButtons.firstOrNull()
            }

        // Example in Bluetooth mode: if button A matches the audio device and B does not, the
        // result is Split(B's cell, the audio cell marked current). If A is the only button, the
        // result is Combined with A's audio name and the audio health. If nothing matches, the
        // result is a plain Split.
        return when {
            audioPairedAsButton && chosenButton == null ->
                AudioOutputUiState.Combined(nameText = audioConnectedName!!, health = audioCell.health)

            audioPairedAsButton ->
                AudioOutputUiState.Split(
                    buildButtonCell(chosenButton!!, accessories),
                    audioCell.copy(isCurrent = true),
                )

            else ->
                AudioOutputUiState.Split(
                    buildButtonCell(chosenButton!!, accessories),
                    audioCell,
                )
        }
    }

    /**
     * Health comes from the accessory whose address equals the button id. With no match,
     * buildHealth runs on null, which gives Connected or Disconnected from the button alone and
     * never LowBattery.
     */
    private fun buildButtonCell(button: PttButton, accessories: List<BluetoothAccessoryInfo>) =
        PttButtonCell(
            nameText = button.displayName ?: button.name ?: "",
            health = accessories.firstOrNull { it.address == button.id }.buildHealth(button.isConnected),
        )

    /**
     * A wired headset overrides Speaker and Earpiece, but not Bluetooth or Wearable.
     */
    private fun buildAudioCell(mode: AudioManager.Mode, audioDevice: BluetoothAccessoryInfo?, wired: Boolean): AudioOutputCell {
        return when (mode) {
            AudioManager.Mode.SPEAKER -> if (wired) {
                AudioOutputCell(currentRoute = AudioRoute.Wired(null), health = AccessoryHealth.Connected, isCurrent = false)
            } else {
                AudioOutputCell(currentRoute = AudioRoute.Speaker, health = AccessoryHealth.Connected, isCurrent = false)
            }
            AudioManager.Mode.EARPIECE -> if (wired) {
                AudioOutputCell(currentRoute = AudioRoute.Wired(null), health = AccessoryHealth.Connected, isCurrent = false)
            } else {
                AudioOutputCell(currentRoute = AudioRoute.Earpiece, health = AccessoryHealth.Connected, isCurrent = false)
            }
            AudioManager.Mode.BLUETOOTH -> AudioOutputCell(
                currentRoute = AudioRoute.Bluetooth(name = audioDevice?.name),
                health = audioDevice.buildHealth(audioDevice?.connected ?: true),
                isCurrent = false,
            )
            AudioManager.Mode.WEARABLE -> AudioOutputCell(
                currentRoute = AudioRoute.Wearable(name = audioDevice?.name),
                health = AccessoryHealth.Connected,
                isCurrent = false,
            )
        }
    }

    /**
     * Disconnection is checked before battery, so a disconnected device with level 15 shows
     * Disconnected rather than LowBattery(15).
     */
    private fun BluetoothAccessoryInfo?.buildHealth(connected: Boolean): AccessoryHealth {
        val level = this?.batteryLevel
        return when {
            !connected -> AccessoryHealth.Disconnected
            level != null && level <= LOW_BATTERY_THRESHOLD -> AccessoryHealth.LowBattery(level)
            else -> AccessoryHealth.Connected
        }
    }
}

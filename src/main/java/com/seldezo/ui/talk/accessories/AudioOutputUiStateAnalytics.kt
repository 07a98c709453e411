package com.seldezo.ui.talk.accessories

/*
 * How an accessory row state is reported to analytics: its layout, the devices it names and their
 * health. A value that doesn't apply is reported as "[none]".
 */

private const val NONE = "[none]"

/** "audio_only", "combined" or "split". */
internal fun analyticsLayout(state: AudioOutputUiState): String = when (state) {
    is AudioOutputUiState.AudioOnly -> "audio_only"
    is AudioOutputUiState.Combined -> "combined"
    is AudioOutputUiState.Split -> "split"
}

internal fun analyticsPttDevice(state: AudioOutputUiState): String = when (state) {
    is AudioOutputUiState.AudioOnly -> NONE
    is AudioOutputUiState.Combined -> state.nameText.ifEmpty { NONE }
    is AudioOutputUiState.Split -> state.pttButtonText.nameText.ifEmpty { NONE }
}

internal fun analyticsAudioDevice(state: AudioOutputUiState): String = when (state) {
    is AudioOutputUiState.AudioOnly -> routeName(state.audioText.currentRoute)
    is AudioOutputUiState.Combined -> state.nameText.ifEmpty { NONE }
    is AudioOutputUiState.Split -> routeName(state.audioText.currentRoute)
}

/** The health of the accessory the row is about: the PTT button when there is one. */
internal fun analyticsDeviceHealth(state: AudioOutputUiState): String = healthValue(when (state) {
    is AudioOutputUiState.AudioOnly -> state.audioText.health
    is AudioOutputUiState.Combined -> state.health
    is AudioOutputUiState.Split -> state.pttButtonText.health
})

val AudioOutputUiState.audioAccessoryName: String get() = analyticsAudioDevice(this)

val AudioOutputUiState.buttonAccessoryName: String get() = analyticsPttDevice(this)

val AudioOutputUiState.accessoryTypeValue: String get() = analyticsLayout(this)

val AudioOutputUiState.stateValue: String get() = analyticsDeviceHealth(this)

private fun routeName(route: AudioRoute): String = when (route) {
    AudioRoute.Speaker -> "speaker"
    AudioRoute.Earpiece -> "earpiece"
    is AudioRoute.Bluetooth -> route.name ?: "bluetooth"
    is AudioRoute.Wired -> route.name ?: "wired"
    is AudioRoute.Wearable -> route.name ?: "wearable"
}

private fun healthValue(health: AccessoryHealth): String = when (health) {
    AccessoryHealth.Connected -> "connected"
    AccessoryHealth.Disconnected -> "disconnected"
    is AccessoryHealth.LowBattery -> "low_battery"
}

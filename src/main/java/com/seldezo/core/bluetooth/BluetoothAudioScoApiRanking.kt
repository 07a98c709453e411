package com.seldezo.core.bluetooth

/**
 * Stores in-memory list of APIs to try starting bluetooth SCO.
 */
data class BluetoothAudioScoApiRanking(val apis: List<BluetoothAudioScoApi>) {

    private var currentApiIndex = 0

    fun currentApi(): BluetoothAudioScoApi {
        return apis.getOrNull(currentApiIndex) ?: BluetoothAudioScoApi.StartBluetoothSco
    }

    fun nextApi(): BluetoothAudioScoApi {
        // Stops at the last entry, so repeated calls keep returning the final API.
        currentApiIndex = minOf(currentApiIndex + 1, apis.size - 1)
        return currentApi()
    }
}

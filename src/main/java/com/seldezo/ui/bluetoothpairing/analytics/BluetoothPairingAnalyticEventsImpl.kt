package com.seldezo.ui.bluetoothpairing.analytics

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.ui.AudioMenuItem
import javax.inject.Inject
import javax.inject.Provider

class BluetoothPairingAnalyticEventsImpl @Inject constructor(
    private val analytics: Provider<AnalyticsController>,
) : BluetoothPairingAnalyticEvents {

    override fun trackAudioMenuShown() {
        analytics.get().trackEvent(UniversalAnalyticsEvent("audio_menu_view").addProperty("screen_name", "talk"))
    }

    override fun trackAudioOutputSelected(item: AudioMenuItem, bluetoothDeviceName: String?) {
        val output = when (item) {
            is AudioMenuItem.EarPiece -> "earpiece"
            is AudioMenuItem.Speaker -> "speaker"
            is AudioMenuItem.Bluetooth -> "bluetooth"
            is AudioMenuItem.Wearable -> "wearable"
            is AudioMenuItem.PairNew -> "pair_new"
        }
        analytics.get().trackEvent(
            AnalyticsEvent2.create("audio_output_selected", "screen_name", "talk", "audio_output", output)
                .addProperty("device_name", bluetoothDeviceName)
        )
    }

    override fun trackDevicePaired(connectionDeviceName: String, pairingTimeMs: Long) {
        analytics.get().trackEvent(
            AnalyticsEvent2.create("bluetooth_device_paired", "screen_name", "bluetooth_pairing", "device_name", connectionDeviceName)
                .addProperty("pairing_time", pairingTimeMs)
        )
    }

    override fun trackDeviceUnpaired(deviceName: String) {
        analytics.get().trackEvent(
            AnalyticsEvent2.create("bluetooth_device_unpaired", "screen_name", "bluetooth_pairing", "device_name", deviceName)
        )
    }
}

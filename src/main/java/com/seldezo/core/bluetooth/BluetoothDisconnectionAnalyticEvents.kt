package com.seldezo.core.bluetooth

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.BaseAnalyticsEvent
import javax.inject.Inject
import javax.inject.Provider

class BluetoothDisconnectionAnalyticEvents @Inject constructor(
    private val analytics: Provider<AnalyticsController>,
) {
    fun trackDisconnection(deviceName: String) {
        analytics.get().trackEvent(
            BaseAnalyticsEvent("bluetooth_device_disconnected")
                .addProperty("device_name", deviceName)
        )
    }

    fun trackReconnection(deviceName: String, disconnectedMs: Long) {
        analytics.get().trackEvent(
            BaseAnalyticsEvent("bluetooth_device_reconnected")
                .addProperty("device_name", deviceName)
                .addProperty("disconnected_ms", disconnectedMs)
        )
    }
}

package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.seldezo.config.Config
import com.seldezo.core.Alerter
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Vibrates (when set to) and shows a toast when the headset is lost while signed in, unless the
 * accessory notifications already show it. The time until the same headset comes back goes to
 * analytics.
 */
@Singleton
class BluetoothDisconnectionAlertManagerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val config: Config,
    private val alerter: Alerter,
    private val pttButtons: PttButtons,
    private val uiManager: UiManager,
    private val languageManager: LanguageManager,
    private val analyticEvents: BluetoothDisconnectionAnalyticEvents,
    private val networkEnvironment: NetworkCoreEnvironment,
    private val accessoryNotificationUiEnabledUseCase: AccessoryNotificationUiEnabledUseCase,
    private val logger: Logger,
) : BluetoothDisconnectionAlertManager {

    /**
     * Disconnection times by device address.
     */
    private val disconnected = HashMap<String, Long>()

    override fun sendDisconnectionAlert(device: BluetoothDevice) {
        val name = BluetoothDeviceWrapper.getName(device) ?: device.address
        synchronized(disconnected) { disconnected[device.address] = System.currentTimeMillis() }
        analyticEvents.trackDisconnection(name)
        logger.write("(AUDIO-BT) Lost ${BluetoothDeviceWrapper.toString(device)}")
        if (!networkEnvironment.signInManager.isSignedIn) return
        if (config.vibrateOnBtAccessoryDisconnect.value) {
            alerter.onBtAccessoryButtonDisconnect()
        }
        if (!accessoryNotificationUiEnabledUseCase.isEnabled()) {
            uiManager.showToast(languageManager.optString("bluetooth_disconnect_notification_title"))
        }
    }

    override fun trackBluetoothDeviceReconnection(device: BluetoothDevice) {
        val lostAt = synchronized(disconnected) { disconnected.remove(device.address) } ?: return
        val name = BluetoothDeviceWrapper.getName(device) ?: device.address
        analyticEvents.trackReconnection(name, System.currentTimeMillis() - lostAt)
    }
}

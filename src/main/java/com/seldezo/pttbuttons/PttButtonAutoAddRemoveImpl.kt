package com.seldezo.pttbuttons

import android.bluetooth.BluetoothDevice
import com.seldezo.accounts.Accounts
import com.seldezo.audio.AudioManager
import com.seldezo.audio.WirelessHeadsetConnectionEvents
import com.seldezo.config.Config
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper
import com.seldezo.di.IoDispatcher
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.SeldezoStarter
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Adds the button of a BlueParrott headset that connects while signed in, unless one is mapped
 * already; with "map and unmap" the button goes again when the headset disconnects.
 */
class PttButtonAutoAddRemoveImpl @Inject constructor(
    private val logger: Logger,
    private val config: Config,
    private val pttButtons: Lazy<PttButtons>,
    private val signInManager: Lazy<SignInManager>,
    private val audioManager: Lazy<AudioManager>,
    private val blueParrott: Lazy<BlueParrottSdkConnection>,
    private val pttBus: Lazy<PttBus>,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val accounts: Lazy<Accounts>,
    private val analytics: Lazy<PttButtonAddRemoveAnalytics>,
) : PttButtonAutoAddRemove, WirelessHeadsetConnectionEvents {

    private var started = false

    override fun start(appInit: SeldezoStarter) {
        if (started) return
        started = true
        audioManager.get().registerWirelessHeadsetConnectionEvents(this)
    }

    override fun stop(appInit: SeldezoStarter) {
        if (!started) return
        started = false
        audioManager.get().unregisterWirelessHeadsetConnectionEvents(this)
    }

    override fun onWirelessHeadsetConnectStateChange(device: BluetoothDevice, connected: Boolean) {
        val setting = AutoMapSettingState.fromString(config.autoManageBtPttButtons.value)
        if (setting == AutoMapSettingState.DISABLED || !signInManager.get().isSignedIn) return
        val sdk = blueParrott.get()
        if (!sdk.identifyAccessory(device)) return
        val buttons = pttButtons.get()
        if (connected) {
            if (buttons.blueParrottButtons.isNotEmpty()) return
            val button = sdk.createButton(device)
            val result = buttons.addButton(button)
            logger.write("(BUTTONS) Auto-mapped ${BluetoothDeviceWrapper.toString(device)}: $result")
            analytics.get().trackPttButtonMapAdded(button, result, METHOD)
        } else if (setting == AutoMapSettingState.MAP_AND_UNMAP) {
            for (button in buttons.blueParrottButtons) {
                if (buttons.removeButton(button)) {
                    logger.write("(BUTTONS) Auto-unmapped ${button.name}")
                    analytics.get().trackButtonRemoved(METHOD, button.name)
                }
            }
        }
    }

    private companion object {
        const val METHOD = "auto"
    }
}

package com.seldezo.platform.buttons

import android.bluetooth.BluetoothDevice
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper
import com.seldezo.emergency.Emergency
import com.seldezo.messages.MessageEnvironment
import com.seldezo.platform.input.AccessoryButtonEventImpl
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.CustomVendorSpecificIntentProcessorUseCase
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttKeyProcessor
import dagger.Lazy
import javax.inject.Inject

/**
 * Turns the "+ANDROID=PTT,<pressed>" and "+ANDROID=SOS,<pressed>" events of other headsets into
 * events of a headset-command button.
 */
class CustomVendorSpecificIntentProcessorUseCaseImpl @Inject constructor(
    private val emergency: Emergency,
    private val messageEnvironment: MessageEnvironment,
    private val contactSelector: ContactSelector,
    private val pttKeyProcessor: PttKeyProcessor,
    private val logger: Logger,
    private val diagnostics: Lazy<Diagnostics>,
    private val audioManager: Lazy<AudioManager>,
    private val blueParrott: Lazy<BlueParrottSdkConnection>,
    private val config: Config,
) : CustomVendorSpecificIntentProcessorUseCase {

    override fun invoke(args: Array<*>, device: BluetoothDevice, compareNameAsId: Boolean): Boolean {
        val subtype = when (args[0]) {
            PTT -> PttButtonSubtype.Ptt1
            SOS -> PttButtonSubtype.Sos
            else -> {
                logger.write("$LOG_TAG Ignoring event ${args.joinToString()}")
                return false
            }
        }
        val name = BluetoothDeviceWrapper.getName(device) ?: device.address
        val button = DellkingPttButton(
            device.address, name, PttButtonMode.HOLD_TO_TALK, true, compareNameAsId,
            diagnostics, audioManager, blueParrott, config, logger
        )
        val state = if (args[1] as Int != 0) AccessoryButtonState.PRESSED else AccessoryButtonState.RELEASED
        pttKeyProcessor.onAccessoryButtonEvent(AccessoryButtonEventImpl(button, state, subtype), null)
        return true
    }

    private companion object {
        const val LOG_TAG = "(Vendor Intent Processor)"
        const val PTT = "PTT"
        const val SOS = "SOS"
    }
}

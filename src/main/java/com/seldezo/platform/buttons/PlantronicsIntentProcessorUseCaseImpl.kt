package com.seldezo.platform.buttons

import android.bluetooth.BluetoothDevice
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper
import com.seldezo.messages.MessageManager
import com.seldezo.platform.input.AccessoryButtonEventImpl
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.PlantronicsIntentProcessorUseCase
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.pttbuttons.PttKeyProcessor
import dagger.Lazy
import javax.inject.Inject

/**
 * Turns the BUTTON events of a Plantronics headset ("+XEVENT=BUTTON,<id>,<pressed>") into
 * hold-to-talk Ptt1 events of a Plantronics button.
 */
class PlantronicsIntentProcessorUseCaseImpl @Inject constructor(
    private val pttButtons: PttButtons,
    private val logger: Logger,
    private val pttKeyProcessor: PttKeyProcessor,
    private val messageManager: MessageManager,
    private val diagnostics: Lazy<Diagnostics>,
    private val audioManager: Lazy<AudioManager>,
    private val blueParrott: Lazy<BlueParrottSdkConnection>,
    private val config: Config,
) : PlantronicsIntentProcessorUseCase {

    override fun invoke(args: Array<*>, compareNameAsId: Boolean, device: BluetoothDevice): Boolean {
        if (args.size < 3 || args[0] != BUTTON || args[2] !is Int) {
            logger.write("$LOG_TAG Ignoring event ${args.joinToString()}")
            return false
        }
        val name = BluetoothDeviceWrapper.getName(device) ?: DEFAULT_NAME
        val button = PlantronicsPttButton(
            device.address, name, PttButtonMode.HOLD_TO_TALK, true, compareNameAsId,
            diagnostics, audioManager, blueParrott, config, logger
        )
        val state = if (args[2] as Int != 0) AccessoryButtonState.PRESSED else AccessoryButtonState.RELEASED
        pttKeyProcessor.onAccessoryButtonEvent(AccessoryButtonEventImpl(button, state, PttButtonSubtype.Ptt1), null)
        return true
    }

    companion object {
        private const val LOG_TAG = "(Plantronics Intent Processor)"
        private const val BUTTON = "BUTTON"
        private const val DEFAULT_NAME = "Plantronics"

        /**
         * Vendor headset events reach the app only for the Plantronics company id, so every one of
         * them is a Plantronics event.
         */
        @JvmStatic
        fun isPlantronicsAction(action: String): Boolean =
            action == "android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT"
    }
}

/*
 * Turns a CODA wheel button state into a push-to-talk event. Each call builds a fresh hold-to-talk
 * CodaWheelPttButton for the device, wraps it in a Ptt1 pressed or released event, and passes it
 * to the PttKeyProcessor. The Boolean result tells the caller whether the state was recognized and
 * dispatched.
 */
package com.seldezo.platform.buttons

import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.platform.input.AccessoryButtonEventImpl
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.CodaWheelIntentProcessorUseCase
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttKeyProcessor
import dagger.Lazy
import javax.inject.Inject

class CodaWheelIntentProcessorUseCaseImpl @Inject constructor(
    private val logger: Logger,
    private val pttKeyProcessor: PttKeyProcessor,
    private val diagnosticsProvider: Lazy<Diagnostics>,
    private val audioManagerProvider: Lazy<AudioManager>,
    private val blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
    private val config: Config
) : CodaWheelIntentProcessorUseCase {

    override fun invoke(
        buttonState: Int,
        id: String,
        displayName: String?,
        compareNameAsId: Boolean
    ): Boolean {
        // A null or empty display name falls back to "CODA", so the button and the log lines
        // always carry a name.
        val name = if (displayName.isNullOrEmpty()) DEFAULT_NAME else displayName

        val button = CodaWheelPttButton(
            id,
            name,
            PttButtonMode.HOLD_TO_TALK,
            true,
            compareNameAsId,
            diagnosticsProvider,
            audioManagerProvider,
            blueParrottSdkConnectionProvider,
            config,
            logger
        )
        // Only 0 (released) and 1 (pressed) map to events. A state of 2, for example, is logged
        // and returns false without reaching the processor.
        val event =  when (buttonState) {
            0 -> AccessoryButtonEventImpl(button, AccessoryButtonState.RELEASED, PttButtonSubtype.Ptt1)
            1 -> AccessoryButtonEventImpl(button, AccessoryButtonState.PRESSED, PttButtonSubtype.Ptt1)
            else -> {
                logger.write("$LOG_TAG Unsupported button state: $buttonState for device: $name")
                return false
            }
        }

        pttKeyProcessor.onAccessoryButtonEvent(
            event,
            null,
        )

        // Reached only after the event has been handed to the processor.
        return true
    }

    companion object {
        private const val LOG_TAG = "(CODA Intent Processor)"
        private const val DEFAULT_NAME = "CODA"
    }
}

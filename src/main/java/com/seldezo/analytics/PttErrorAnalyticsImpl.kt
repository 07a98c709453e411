/*
 * Reports failed push-to-talk transmissions as analytics events. onPttDown must come first: it
 * records the press time and the button in two mutable fields. onMessageOutError reads them to
 * work out the delay and the effective source, clears them, and tracks one event through the
 * AnalyticsController taken from the provider. Because the fields are cleared, each press produces
 * at most one failure report, and an error arriving without a recorded press is dropped.
 */
package com.seldezo.analytics

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.contacts.Contact
import com.seldezo.phonecallstate.PhoneCallStateMonitor
import com.seldezo.platform.buttons.HardwarePttButton
import com.seldezo.platform.buttons.SeldezoKeyIdentifier
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.util.Time

import javax.inject.Inject
import javax.inject.Provider

/**
 * The Provider is asked for the AnalyticsController only when a failure is actually reported.
 */
class PttErrorAnalyticsImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>,
    private val time: Time,
    private val callStateMonitor: PhoneCallStateMonitor,
    private val getActiveAccountUseCase: GetActiveAccountUseCase
    ): PttErrorAnalytics
{
    companion object {
        private const val EVENT_TRANSMISSION_FAILED = "ptt_button_transmission_failed"

        private const val KEY_PTT_DELAY = "ptt_delay"
        private const val KEY_SOURCE = "source"
        private const val KEY_REASON = "reason"

        // PTT button sources
        private const val SOURCE_SDK = "sdk"
        private const val SOURCE_ANDROID_WIDGET = "android widget"
        private const val SOURCE_WIRED = "wired"
        private const val SOURCE_BLUETOOTH = "bluetooth"
        private const val SOURCE_PHONE = "phone"
        private const val SOURCE_OVERLAY = "overlay"
        private const val SOURCE_RECENT_OVERLAY = "recent_overlay"
        private const val SOURCE_VOX = "vox"
        private const val SOURCE_CAR_MODE = "car_mode"
        private const val SOURCE_VOICE_COMMAND = "voice_command"
        private const val SOURCE_HISTORY_PTT = "history_ptt"
        private const val SOURCE_DEVICE_BUTTON = "device_button"
    }

    /** Default error if no error was passed */
    private fun resolveDefaultError() = if (callStateMonitor.canRecordAudio) PttError.Other else PttError.OnCall

    // A value of -1 means no press is pending; onPttDown sets it, and each report resets it.
    private var pttDownTick: Long = -1
    private var pttButton: PttButton? = null

    override fun onMessageOutError(error: PttError?, source: PttButtonType?, targetContact: Contact?) {
        if (pttDownTick < 0) return // No PTT was pressed
        // The delay is in the units of Time.getTickCount; for example a press at tick 1000 and an
        // error at tick 1350 give 350.
        val pttDelay = time.getTickCount() - pttDownTick

        val button = pttButton
        // Only a HardwarePttButton supplies a keyCode, so for any other button null goes to
        // isExtraKeyCode; an identified extra key overrides the caller's source with Sdk.
        val effSource = if (SeldezoKeyIdentifier.isExtraKeyCode((button as? HardwarePttButton)?.keyCode)) {
            PttButtonType.Sdk // Identified keys are reported as SDK buttons
        } else {
            source
        }

        // The accessory name is read before the stored button is cleared on the lines below.
        val accessory = AnalyticsUtils.getPttButtonAccessoryName(button)
        // Clearing here makes a later error with no new press return early at the guard above.
        pttDownTick = -1L
        pttButton = null

        // With no error given, the result is Other when the call-state monitor reports that audio
        // can be recorded, and OnCall otherwise.
        val errorType = error ?: resolveDefaultError()

        analyticsProvider.get().trackEvent(UniversalAnalyticsEvent(EVENT_TRANSMISSION_FAILED)
                .addProperty(KEY_PTT_DELAY, pttDelay)
                .addProperty(KEY_SOURCE, sourceName(effSource))
                .addProperty("accessory", accessory)
                .addProperty(KEY_REASON, errorType.analyticsId)
                .addProperty("to", targetContact?.analyticsTypeName)
                .addProperty("to_value", targetContact?.analyticsId)
                .also { event ->
                    targetContact?.takeIf { it.isChatbot }
                        ?.let {
                            // This runs only for chatbot targets: to_robot becomes
                            // "trial_ai_agent" when the active account is on a trial network, and
                            // otherwise the contact's name; a null account counts as not trial.
                            val account = getActiveAccountUseCase()
                            event.addProperty("to_robot", if (account?.trialNetwork == true) "trial_ai_agent" else it.name)
                        }
                    })
    }

    // A second press before any error overwrites the pending press time and button.
    override fun onPttDown(button: PttButton?) {
        pttDownTick = time.getTickCount()
        pttButton = button
    }

    // A null source is treated as Screen, which falls into the else branch and becomes "phone".
    // For example Headset2 gives "wired", and CodaWheel gives "bluetooth".
    private fun sourceName(source: PttButtonType?): String {
        return when(source ?: PttButtonType.Screen) {
            PttButtonType.Sdk -> SOURCE_SDK
            PttButtonType.HomeScreenWidget -> SOURCE_ANDROID_WIDGET
            PttButtonType.Media,
            PttButtonType.Headset1,
            PttButtonType.Headset2,
            PttButtonType.Headset3 -> SOURCE_WIRED
            PttButtonType.BluetoothLe,
            PttButtonType.CodaWheel,
            PttButtonType.Plantronics,
            PttButtonType.BlueParrott,
            PttButtonType.Wearable,
            PttButtonType.BluetoothSpp,
            PttButtonType.Dellking -> SOURCE_BLUETOOTH
            PttButtonType.Overlay -> SOURCE_OVERLAY
            PttButtonType.RecentOverlay -> SOURCE_RECENT_OVERLAY
            PttButtonType.Vox -> SOURCE_VOX
            PttButtonType.CarMode -> SOURCE_CAR_MODE
            PttButtonType.VoiceCommand -> SOURCE_VOICE_COMMAND
            PttButtonType.History -> SOURCE_HISTORY_PTT
            PttButtonType.Hardware -> SOURCE_DEVICE_BUTTON
            else -> SOURCE_PHONE
        }
    }
}

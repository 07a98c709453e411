package com.seldezo.platform

import android.content.Context
import android.content.Intent
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.UniversalAnalyticsEvent
import com.seldezo.config.Config
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.UiManager
import com.seldezo.emergency.EmergencyButtonExitMethod
import com.seldezo.emergency.EmergencyButtonInitiateResult
import com.seldezo.emergency.EmergencyButtonType
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.ui.MainActivity
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.SendEmergencyAlertActivity
import com.seldezo.util.Time
import javax.inject.Inject
import javax.inject.Provider

/**
 * What the emergency feature needs from the app: its screens, the alert and location sent to
 * the emergency channel, and the emergency analytics.
 */
class EmergencyHelper @Inject constructor(
    private val context: Context,
    private val uiManager: UiManager,
    private val config: Config,
    private val permissions: Permissions,
    private val logger: Logger,
    private val analytics: Provider<AnalyticsController>,
    private val messageEnvironment: MessageEnvironment,
    private val languageManager: LanguageManager,
    private val time: Time,
) {

    /**
     * Shows the countdown dialog over the given activity (and the lock screen).
     */
    fun handleCountdown(activity: SeldezoActivity) {
        activity.startActivity(Intent(activity, SendEmergencyAlertActivity::class.java))
    }

    fun showError(context: Context) {
        uiManager.showDialogActivity(
            context,
            languageManager.optString("error"),
            languageManager.optString("error_unknown"),
            languageManager.optString("button_ok")
        )
    }

    fun showEmergency(channel: Channel) {
        uiManager.openTalkScreen(channel, null, null, ContactSelectionSource.Emergency)
    }

    fun openContactScreen(contact: Contact, startTexting: Boolean) {
        val intent = uiManager.createUiIntent()
            .putExtra(MainActivity.EXTRA_CONTACT_ID, contact.id)
            .putExtra(MainActivity.EXTRA_OPEN_HISTORY_SCREEN, true)
            .putExtra(MainActivity.EXTRA_START_TEXTING, startTexting)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun hasLocationPermission(): Boolean =
        permissions.checkAccessFineLocation() || permissions.checkAccessCoarseLocation()

    fun canSendLocation(channel: Channel): Boolean =
        channel.optionAllowLocations && config.allowLocationMessages.value

    fun sendAlert(channel: Channel, emergencyId: String, buttonType: EmergencyButtonType?) {
        logger.write("(EMERGENCY) Alert to $channel (${buttonType?.emergencyAnalyticsString()})")
        messageEnvironment.sendEmergencyChannelAlert(channel, null, emergencyId, null)
    }

    fun sendLocation(
        contact: Contact,
        latitude: Double,
        longitude: Double,
        reverseGeocodedLocation: String?,
        accuracy: Double,
        emergencyId: String?,
    ) {
        messageEnvironment.sendLocation(contact, latitude, longitude, reverseGeocodedLocation, accuracy, emergencyId, null)
    }

    fun trackStart(result: EmergencyButtonInitiateResult, buttonType: EmergencyButtonType?, emergencyId: String) {
        track(
            event("emergency_started")
                .addProperty(KEY_RESULT, result.emergencyAnalyticsString())
                .addProperty(KEY_BUTTON, buttonType?.emergencyAnalyticsString())
                .addProperty(KEY_ID, emergencyId)
        )
    }

    fun trackCountdownStopped(result: EmergencyButtonInitiateResult, buttonType: EmergencyButtonType?) {
        track(
            event("emergency_countdown_stopped")
                .addProperty(KEY_RESULT, result.emergencyAnalyticsString())
                .addProperty(KEY_BUTTON, buttonType?.emergencyAnalyticsString())
        )
    }

    fun trackCancelConfirmExit(exitMethod: EmergencyButtonExitMethod, startTime: Long) {
        track(
            event("emergency_exit_cancelled")
                .addProperty(KEY_EXIT, exitMethod.emergencyAnalyticsString())
                .addProperty(KEY_DURATION, duration(startTime))
        )
    }

    fun trackEnd(exitMethod: EmergencyButtonExitMethod, emergencyId: String?, startTime: Long, network: String, sender: Boolean) {
        track(
            event("emergency_ended")
                .addProperty(KEY_EXIT, exitMethod.emergencyAnalyticsString())
                .addProperty(KEY_ID, emergencyId)
                .addProperty(KEY_DURATION, duration(startTime))
                .addProperty("network", network)
                .addProperty("sender", sender)
        )
    }

    private fun event(id: String) = UniversalAnalyticsEvent(id)

    private fun duration(startTime: Long): Long =
        if (startTime > 0) ((time.serverSystemTime - startTime) / 1000).coerceAtLeast(0) else 0

    private fun track(event: UniversalAnalyticsEvent) {
        analytics.get().trackEvent(event)
    }

    private companion object {
        const val KEY_RESULT = "result"
        const val KEY_BUTTON = "button_type"
        const val KEY_EXIT = "exit_method"
        const val KEY_ID = "emergency_id"
        const val KEY_DURATION = "duration"
    }
}

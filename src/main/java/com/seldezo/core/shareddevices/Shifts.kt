package com.seldezo.core.shareddevices

import com.seldezo.analytics.UserActionAnalyticsEventShiftEndMethod
import com.seldezo.config.ConfigEntry
import com.seldezo.contacts.Contact

/**
 * Shift operations for shared devices. Ending a shift defaults to the OTHER analytics method and
 * needs no callback, so callers can end a shift without naming a method or waiting for the result.
 */
interface Shifts {
    /**
     * Checks whether shared devices shift is active.
     */
    val isShiftActive: Boolean

    /**
     * Gets start time of current shift.
     */
    val shiftStartTime: Long

    /**
     * Gets end time of current shift.
     */
    val shiftEndTime: Long

    /**
     * Gets shared devices mode config entry.
     */
    val sharedDevice: ConfigEntry<Boolean>

    /**
     * Gets photo request mode config entry.
     */
    val isPhotoRequired: ConfigEntry<Boolean>

    /**
     * Gets whether emergency button is allowed even without shift.
     */
    val isEmergencyAllowedWithoutShift: Boolean

    /**
     * Ends the shift for the current account and reports the result.
     */
    fun endShiftForCurrentAccount(
        analyticsMethod: UserActionAnalyticsEventShiftEndMethod = UserActionAnalyticsEventShiftEndMethod.OTHER,
        onResult: ((ShiftResult) -> Unit)? = null
    )

    /**
     * Checks whether [name] can be used in shifts.
     */
    fun checkName(name: CharSequence): Boolean

    /**
     * Starts shift for the current account and reports the result.
     */
    fun startShiftForCurrentAccount(shift: Shift, onResult: (ShiftResult) -> Unit)

    /**
     * Continue processing current action after suspension.
     */
    fun resubscribeToCurrentAction(onResult: (ShiftResult) -> Unit): ShiftResult

    /**
     * Current action is cancelled immediately.
     */
    fun cancelCurrentAction()

    /**
     * Called when the device is powered off.
     */
    fun onDevicePoweredOff()

    /**
     * Trigger emergency button press.
     */
    fun emergencyButtonDown(onResult: (ShiftResult) -> Unit)

    /**
     * Trigger emergency button reset.
     */
    fun emergencyButtonUp()

    /**
     * Trigger emergency button cancel.
     */
    fun emergencyButtonCancel()

    /**
     * Trigger shift end for a contact.
     */
    fun onShiftEndForContact(contact: Contact, lastKnownDisplayName: String)

    /**
     * Outcome passed to the onResult callbacks and returned by resubscribeToCurrentAction. Only
     * ReconnectAttemptNeeded and Error carry data: a delay in seconds and an error code.
     */
    sealed class ShiftResult {
        /**
         * Shift command succeeded.
         */
        object Success : ShiftResult()

        /**
         * Try to reconnect in [delaySeconds] seconds.
         */
        data class ReconnectAttemptNeeded(val delaySeconds: Int) : ShiftResult()

        /**
         * Action is cancelled.
         */
        object Cancelled : ShiftResult()

        /**
         * Shift command failed with error [code].
         */
        data class Error(val code: Int) : ShiftResult()

        /**
         * Shift start progress.
         */
        object ShiftStartProgress : ShiftResult()

        /**
         * Connected to network.
         */
        object Connected : ShiftResult()
    }
}

package com.seldezo.client.core.emergencies

import com.seldezo.core.Alerter
import com.seldezo.core.AlerterEvents

/**
 * Starts the countdown timers of an emergency when its countdown start alert begins (the alerter
 * calls back even when the alert is skipped or fails), so that the ticks follow the sound. A
 * countdown cancelled before then starts no timers.
 */
class DoStartEmergencyCountdownEvents(private val emergency: EmergencyImpl) : AlerterEvents {

    override fun onAlertStart(alerter: Alerter) {
        if (emergency.inEmergencyCountdown) {
            emergency.startCountdownTimers()
        }
    }

    override fun onAlertEnd(alerter: Alerter) {
    }
}

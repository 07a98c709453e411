/*
 * Tracks whether the device is in a phone or communication call and whether another app is
 * capturing audio, and tells registered listeners when either value changes. start() registers
 * platform listeners: a TelephonyCallback and audio-mode listener on API 31+, or a
 * PhoneStateListener and stream-devices receiver below that. On every level it also registers a
 * recording callback and a phone-state receiver, and stop() unregisters them all. Every signal
 * ends in updateCallState, which recomputes both values from audio mode, telecom and telephony
 * state. Many signals also post delayed rechecks on uiRunner, so state that settles after the
 * event is still picked up.
 */
package com.seldezo.phonecallstate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioRecordingConfiguration
import android.os.Build
import android.telecom.TelecomManager
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import com.seldezo.audio.AudioManager
import com.seldezo.core.Logger
import com.seldezo.di.ForegroundScope
import com.seldezo.util.ContextUtils
import com.seldezo.util.Runner
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class PhoneCallStateMonitorImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    @ForegroundScope private val uiRunner: Runner,
    private val logger: Logger,
    private val audioManagerProvider: dagger.Lazy<AudioManager>,
) : PhoneCallStateMonitor {

    /**
     * Changes only in updateCallState. It stays false before start() and after stop(), because
     * computeInCall returns false while not started.
     */
    override var inCall: Boolean = false
        private set

    /**
     * Becomes false only while in a call and another app is recording.
     */
    override var canRecordAudio: Boolean = true
        private set

    /**
     * Any of these system services may be null. Each use goes through `?.` or a null check.
     */
    private val telephonyManager: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    private val telecomManager: TelecomManager? =
        context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager
    private val audioManager: android.media.AudioManager? =
        context.getSystemService(Context.AUDIO_SERVICE) as? android.media.AudioManager

    /**
     * A set, so adding the same listener object twice registers it once.
     */
    private val events = HashSet<PhoneCallStateMonitorEvents>()
    private var phoneStateReceiver: BroadcastReceiver? = null
    private var deviceStateReceiver: BroadcastReceiver? = null
    private var legacyPhoneStateListener: PhoneStateListener? = null
    private var telephonyCallback: TelephonyCallback? = null
    private var recordingCallback: android.media.AudioManager.AudioRecordingCallback? = null
    private var modeChangedListener: android.media.AudioManager.OnModeChangedListener? = null
    private var started: Boolean = false
    /**
     * Cached result of hasOtherAppRecording, read by updateCallState. Re-read only by the
     * device-state receiver, the recording callback and onPhoneStateChanged, and cleared by
     * stop().
     */
    private var otherAppRecording: Boolean = false

    override fun addEvents(events: PhoneCallStateMonitorEvents) {
        this.events.add(events)
    }

    override fun removeEvents(events: PhoneCallStateMonitorEvents) {
        this.events.remove(events)
    }

    override fun start() {
        // A repeated start() returns here, so listeners are never registered twice.
        if (started) {
            return
        }
        started = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val telephonyCallback = object : TelephonyCallback(), TelephonyCallback.CallStateListener {
                override fun onCallStateChanged(state: Int) {
                    updateCallState()
                }
            }
            try {
                // A failed registration is only logged. The callback is still stored below, so
                // stop() tries to unregister it inside its own try.
                telephonyManager?.registerTelephonyCallback(context.mainExecutor, telephonyCallback)
            } catch (ex: Throwable) {
                logger?.writeError("$LOG_TAG Failed to start telephony manager listener", ex)
            }
            this.telephonyCallback = telephonyCallback

            val modeChangedListener = android.media.AudioManager.OnModeChangedListener {
                updateCallState()
            }
            try {
                audioManager?.addOnModeChangedListener(context.mainExecutor, modeChangedListener)
            } catch (ex: Throwable) {
                logger?.writeError("$LOG_TAG Failed to start audio manager listener", ex)
            }
            this.modeChangedListener = modeChangedListener
        } else {
            val listener = WeakPhoneStateListener {
                updateCallState()
            }
            // Registration runs later on uiRunner, so the listener is stored before it is actually
            // listening.
            uiRunner.post {
                try {
                    telephonyManager?.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
                } catch (ex: Throwable) {
                    logger?.writeError("$LOG_TAG Failed to start telephony manager listener", ex)
                }
            }
            legacyPhoneStateListener = listener

            val deviceStateReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    // A device change schedules a check at 500 ms and one at 1000 ms. It also
                    // re-reads recording ownership at once and recomputes only if that value
                    // flipped.
                    scheduleRetry(1)
                    val otherAppRecording = hasOtherAppRecording()
                    if (this@PhoneCallStateMonitorImpl.otherAppRecording != otherAppRecording) {
                        this@PhoneCallStateMonitorImpl.otherAppRecording = otherAppRecording
                        updateCallState()
                    }
                }
            }
            ContextUtils.registerExportedReceiverAsync(
                context,
                deviceStateReceiver,
                IntentFilter(STREAM_DEVICES_CHANGED_ACTION),
                logger
            )
            this.deviceStateReceiver = deviceStateReceiver
        }

        // Registered on every API level. A recording change re-reads recording ownership on
        // uiRunner and schedules a delayed call-state check, with one follow-up.
        val callback = object : android.media.AudioManager.AudioRecordingCallback() {
            override fun onRecordingConfigChanged(configs: List<AudioRecordingConfiguration>) {
                uiRunner.post {
                    updateRecordingState()
                }
                scheduleRetry(1)
            }
        }
        try {
            audioManager?.registerAudioRecordingCallback(callback, null)
        } catch (ex: Throwable) {
            logger?.writeError("$LOG_TAG Failed to start recording state listener", ex)
        }
        recordingCallback = callback

        val phoneStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Phone-state broadcasts get the longest retry chain, three follow-ups after the
                // first check.
                scheduleRetry(3)
            }
        }
        ContextUtils.registerExportedReceiverAsync(
            context,
            phoneStateReceiver,
            IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED),
            logger
        ) {
            // When ContextUtils invokes this lambda, recording ownership is refreshed on uiRunner
            // as well.
            onPhoneStateChanged(it)
        }
        this.phoneStateReceiver = phoneStateReceiver
    }

    override fun stop() {
        if (!started) {
            return
        }
        // Cleared before the final updateCallState, so computeInCall returns false. Listeners then
        // see inCall false and canRecordAudio true if either differed. Retries already posted
        // still run but also compute false.
        started = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            telephonyCallback?.let {
                try {
                    telephonyManager?.unregisterTelephonyCallback(it)
                } catch (ex: Throwable) {
                    logger?.writeError("$LOG_TAG Failed to stop telephony manager listener", ex)
                }
                telephonyCallback = null
            }
            modeChangedListener?.let {
                try {
                    audioManager?.removeOnModeChangedListener(it)
                } catch (ex: Throwable) {
                    logger?.writeError("$LOG_TAG Failed to stop audio manager listener", ex)
                }
                modeChangedListener = null
            }
        } else {
            legacyPhoneStateListener?.let {
                try {
                    telephonyManager?.listen(it, PhoneStateListener.LISTEN_NONE)
                } catch (ex: Throwable) {
                    logger?.writeError("$LOG_TAG Failed to stop telephony manager listener", ex)
                }
                legacyPhoneStateListener = null
            }
            deviceStateReceiver?.let {
                try {
                    context.unregisterReceiver(it)
                } catch (ex: Throwable) {
                    logger?.writeError("$LOG_TAG Failed to unregister device state receiver", ex)
                }
                this.deviceStateReceiver = null
            }
        }
        recordingCallback?.let {
            try {
                audioManager?.unregisterAudioRecordingCallback(it)
            } catch (ex: Throwable) {
                logger?.writeError("$LOG_TAG Failed to stop recording state listener", ex)
            }
            recordingCallback = null
        }
        phoneStateReceiver?.let {
            ContextUtils.unregisterReceiver(context, it, logger)
            phoneStateReceiver = null
        }
        // Reset so a later start() does not begin with a stale recording flag.
        otherAppRecording = false
        updateCallState()
    }

    private fun updateCallState() {
        val inCall = computeInCall()
        // For example, in a call with a foreign recording gives false. Not in a call gives true
        // whatever otherAppRecording holds.
        val canRecordAudio = !(inCall && otherAppRecording)
        // Nothing is logged or sent unless at least one of the two values actually changed.
        if (this.inCall != inCall || this.canRecordAudio != canRecordAudio) {
            val isInCallChanged = this.inCall != inCall
            val canRecordChanged = this.canRecordAudio != canRecordAudio
            this.inCall = inCall
            this.canRecordAudio = canRecordAudio
            if (isInCallChanged) {
                if (inCall) {
                    logger?.write("$LOG_TAG In a call")
                } else {
                    logger?.write("$LOG_TAG Call ended")
                }
            }
            if (canRecordChanged) {
                if (canRecordAudio) {
                    logger?.write("$LOG_TAG Recording is available")
                } else {
                    logger?.write("$LOG_TAG Recording is unavailable (another app is capturing audio)")
                }
            }
            // Fires when either value changes, but only inCall is passed. A listener that cares
            // about recording must read canRecordAudio from the monitor it receives.
            events.forEach { it.onCallStateChanged(this, inCall) }
        }
    }

    private fun updateRecordingState() {
        // Ownership is refreshed first so the recomputation below uses the new value.
        otherAppRecording = hasOtherAppRecording()
        updateCallState()
    }

    /**
     * This only re-reads the call state. otherAppRecording is refreshed only by the device-state
     * receiver, the recording callback and onPhoneStateChanged. For example, scheduleRetry(3) gives checks at 500,
     * 1000, 1500 and 2000 ms, then stops at zero.
     */
    private fun checkWithRetries(retryCount: Int) {
        // Each run recomputes, then schedules the next with one fewer retry until the count
        // reaches zero.
        updateCallState()
        if (retryCount > 0) {
            scheduleRetry(retryCount - 1)
        }
    }

    /**
     * The broadcast intent is ignored; only the fact that one arrived matters.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onPhoneStateChanged(intent: Intent?) {
        uiRunner.post {
            updateRecordingState()
        }
    }

    private fun hasOtherAppRecording(): Boolean {
        // With no audio manager there is no recording list, so no other app is considered to be
        // recording.
        val recordings = audioManager?.activeRecordingConfigurations ?: return false
        if (recordings.isEmpty()) {
            return false
        }
        for (recording in recordings) {
            if (recording == null) {
                continue
            }
            // Sessions that the app's own AudioManager reports as its own are skipped. The Lazy
            // provider creates that AudioManager on the first check that reaches here.
            if (audioManagerProvider.get().isOwnRecordingSession(recording.clientAudioSessionId)) {
                continue
            }
            // isClientSilenced exists only from API 29. Below that, every foreign recording
            // counts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && recording.isClientSilenced) {
                // Ignore silenced clients
                continue
            }
            // The first recording that is neither null, nor owned by this app, nor silenced is
            // enough.
            return true
        }
        return false
    }

    /**
     * Checks three sources in order and returns true at the first that reports a call. An
     * exception from one source is swallowed and the next is tried. For example, a VoIP call that
     * sets MODE_IN_COMMUNICATION returns true without consulting telephony.
     */
    private fun computeInCall(): Boolean {
        if (!started) {
            return false
        }
        val audioManager = audioManager
        if (audioManager != null) {
            try {
                val mode = audioManager.mode
                if (mode == android.media.AudioManager.MODE_IN_COMMUNICATION ||
                    mode == android.media.AudioManager.MODE_IN_CALL
                ) {
                    return true
                }
            } catch (ex: Throwable) {
                // ignore
            }
        }
        // TelecomManager.isInCall is consulted only on API 31 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val telecomManager = telecomManager
            if (telecomManager != null) {
                try {
                    if (telecomManager.isInCall) {
                        return true
                    }
                } catch (ex: Throwable) {
                    // ignore
                }
            }
        }
        try {
            val telephonyManager = telephonyManager
            // Both ringing and off-hook count as in a call, since only CALL_STATE_IDLE returns
            // false.
            if (telephonyManager != null && telephonyManager.callState != TelephonyManager.CALL_STATE_IDLE) {
                return true
            }
        } catch (ex: Throwable) {
            // ignore
        }
        return false
    }

    private fun scheduleRetry(retryCount: Int) {
        // The check runs after RETRY_DELAY_MS, and each follow-up adds another delay of the same
        // length.
        uiRunner.post({ checkWithRetries(retryCount = retryCount) }, RETRY_DELAY_MS)
    }

    companion object {
        const val LOG_TAG = "(PHONE)"
        /**
         * The spacing between consecutive call-state rechecks.
         */
        const val RETRY_DELAY_MS = 500L
        /**
         * Broadcast action registered by the device-state receiver below API 31.
         */
        const val STREAM_DEVICES_CHANGED_ACTION = "android.media.STREAM_DEVICES_CHANGED_ACTION"
    }
}

package com.seldezo.ui.talk.accessories

import androidx.lifecycle.LifecycleOwner
import com.seldezo.config.Config
import com.seldezo.core.Alerter
import com.seldezo.core.UiManager
import com.seldezo.core.bluetooth.BluetoothAccessoryState
import com.seldezo.di.MainDispatcher
import com.seldezo.lifecycle.ServiceLifecycleObserver
import com.seldezo.util.Time
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Monitors audio output UI state transitions and displays Bluetooth accessory
 * connect/disconnect/low-battery alerts via toast and alerter.
 *
 * ## Behavior
 *
 * - **Tracks** per-accessory health via the visible
 *   [AudioOutputUiState]'s [AudioOutputCell] values. Extracts accessory identifiers
 *   (Bluetooth device names) from [AudioRoute.Bluetooth] routes.
 * - **Schedules** alerts on connect/disconnect after a [SCHEDULE_DELAY_MS] (3s)
 *   delay; a newer schedule for the same accessory replaces the pending one.
 * - **Alerts immediately** for low-battery transitions (de-bounced to fire at most
 *   once per state transition).
 * - **Alerts on disconnect** when an accessory disappears from the visible state
 *   or becomes disconnected.
 *
 * ## Throttling
 *
 * [shouldThrottle] deduplicates alert keys (state + accessory name) against a
 * [THROTTLE_INTERVAL_MS] (60s) sliding window. Throttled alerts are silently skipped.
 * Low-battery alerts bypass throttling.
 *
 * ## Visibility gating
 *
 * Alerts are only displayed when:
 * - The vibrate-on-disconnect config flag is enabled.
 * - The talk screen is **not visible**.
 * - The feature flag [AccessoryNotificationUiEnabledUseCase] is on.
 *
 * If the main screen is active **and** the snapshot matches the accessory being alerted,
 * [Alerter.onBtAccessoryButtonDisconnect] is also called.
 *
 * ## Lifecycle
 *
 * Activates in [onInitialized] and deactivates in [onDestroy]. Subscribes to the
 * uiState flow only between those calls (gated by [scope] != `null`).
 *
 * @see AccessoryStateChangeAnalytics Companion that emits analytics for the same transitions.
 * @see AccessoryAlertNotificationManager
 * @see UiManager Toast display API for bluetooth button status messages.
 */
@Singleton
class AudioOutputAccessoryAlertNotifier @Inject constructor(
    private val audioOutput: AudioOutputUseCase,
    private val notificationUiEnabled: AccessoryNotificationUiEnabledUseCase,
    private val analytics: AccessoryAnalytics,
    private val alertManager: AccessoryAlertNotificationManager,
    private val config: Config,
    private val alerter: Alerter,
    private val time: Time,
    private val uiManager: Lazy<UiManager>,
    @MainDispatcher private val dispatcher: CoroutineDispatcher,
) : ServiceLifecycleObserver {

    /** Most recent health state per accessory name, used to detect transitions. */
    private val healthByAccessory = mutableMapOf<String, AccessoryHealth>()

    /** Pending delayed alert jobs keyed by accessory name. */
    private val scheduledJobs = mutableMapOf<String, Job>()

    /** Accessories already alerted for low battery. */
    private val lowBatteryPending = mutableSetOf<String>()

    /** Accessories already alerted for a battery level at or below [LOW_BATTERY_LEVEL]. */
    private val lowBatteryCritical = mutableSetOf<String>()

    /** Last-alert timestamps for throttling: (state, accessoryName) -> tickCount(ms). */
    private val lastAlertTimes = mutableMapOf<Pair<BluetoothAccessoryState, String>, Long>()

    /** Coroutine scope for observing uiState changes. Active between onInitialized / onDestroy. */
    private var scope: CoroutineScope? = null

    /** Most recent UI state snapshot, used as the default snapshot for alerts. */
    private var lastState: AudioOutputUiState? = null

    /**
     * Activates the alert observer. Idempotent — only the first call creates
     * a coroutine scope and begins collecting uiState updates.
     */
    override fun onInitialized(owner: LifecycleOwner) {
        if (scope != null) return
        // Delayed alert jobs are launched in this scope, so they run on the same dispatcher as the
        // collector and are cancelled with it.
        val newScope = CoroutineScope(SupervisorJob() + dispatcher)
        scope = newScope
        newScope.launch {
            audioOutput.uiState.collect { state -> onStateChanged(state) }
        }
    }

    /**
     * Processes a new UI state snapshot and schedules or immediately displays
     * alerts for accessory health transitions (connect, disconnect, low-battery).
     *
     * Low-battery alerts de-bounce via [lowBatteryPending]/[lowBatteryCritical]
     * so they fire once per transition.
     *
     * @param state Latest [AudioOutputUiState] from the domain layer.
     */
    fun onStateChanged(state: AudioOutputUiState) {
        val previousState = lastState
        // lastState is replaced before processing, so alerts that rely on the default snapshot see
        // the new state. The disconnect path passes previousState instead, because a vanished
        // accessory only appears in the old state, which matchesSnapshot needs.
        lastState = state
        val current = state.healthFor()
        // Accessories that are gone or now disconnected get a disconnect alert
        for (name in healthByAccessory.keys.toSet()) {
            val health = current[name]
            if (health != null && health !is AccessoryHealth.Disconnected) {
                continue
            }
            // Only a transition into Disconnected schedules an alert; an accessory already
            // recorded as Disconnected stays silent.
            if (healthByAccessory[name] !is AccessoryHealth.Disconnected) {
                scheduleAlert(name, BluetoothAccessoryState.DISCONNECTED, previousState)
            }
            // An accessory still reported as Disconnected keeps that entry, so a later Connected
            // counts as a reconnect. A missing one is dropped, and its reappearance has a null
            // previous, which also schedules a connect alert.
            healthByAccessory[name] = AccessoryHealth.Disconnected
            if (health == null) {
                healthByAccessory.remove(name)
            }
        }
        current.forEach { (name, health) ->
            val previous = healthByAccessory[name]
            when (health) {
                is AccessoryHealth.Connected -> {
                    if (previous == null || previous is AccessoryHealth.Disconnected) {
                        // scheduledJobs is keyed by name alone, so this replaces a disconnect
                        // still waiting out its 3 s delay. A disconnect followed by a reconnect
                        // within 3 s shows only the connect alert, and the reverse works the same
                        // way.
                        scheduleAlert(name, BluetoothAccessoryState.CONNECTED)
                    }
                    // Only a return to Connected re-arms both low-battery alerts; Disconnected
                    // leaves them set.
                    lowBatteryPending.remove(name)
                    lowBatteryCritical.remove(name)
                }
                is AccessoryHealth.LowBattery -> {
                    if (previous == null || previous is AccessoryHealth.Disconnected) {
                        scheduleAlert(name, BluetoothAccessoryState.CONNECTED)
                    }
                    val batteryPercent = health.batteryPercent
                    // Worked example: 25% alerts once through the pending set. Dropping to 8% adds
                    // to the critical set and alerts again. Further drops stay silent. Starting at
                    // 8% marks both sets, so a rise to 20% does not alert. A null percent is
                    // treated as non-critical.
                    if (batteryPercent != null && batteryPercent <= LOW_BATTERY_LEVEL) {
                        if (lowBatteryCritical.add(name)) {
                            lowBatteryPending.add(name)
                            // Low-battery alerts are shown at once rather than scheduled, so they
                            // are never replaced by a pending connect or disconnect.
                            showAlert(name, BluetoothAccessoryState.LOW_BATTERY)
                        }
                    } else {
                        if (lowBatteryPending.add(name)) {
                            showAlert(name, BluetoothAccessoryState.LOW_BATTERY)
                        }
                    }
                }
                is AccessoryHealth.Disconnected -> {}
            }
            healthByAccessory[name] = health
        }
    }

    /**
     * Cancels the coroutine scope and clears the job, health and throttle maps, stopping observation.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        scope?.cancel()
        scope = null
        scheduledJobs.clear()
        healthByAccessory.clear()
        lastAlertTimes.clear()
    }

    companion object {
        /** Delay before showing a **disconnect** or **connect** alert. */
        private const val SCHEDULE_DELAY_MS = 3000L

        /** Battery percent at or below which a low battery counts as critical. */
        private const val LOW_BATTERY_LEVEL = 10

        /** Throttle window (ms) — same alert key (state + accessory) is suppressed within this window. */
        private const val THROTTLE_INTERVAL_MS = 60_000L
    }

    /**
     * Shows a Bluetooth button toast for the given accessory, suppressing duplicates
     * and skipping if the talk screen is visible or the feature flag is off.
     *
     * If the main screen is active and the snapshot matches the accessory name,
     * also notifies [alerter]. Low-battery alerts bypass throttling.
     *
     * @param name Accessory display name shown in the toast.
     * @param state The [BluetoothAccessoryState] to display.
     * @param snapshot The [AudioOutputUiState] at the time the alert was scheduled, used for route matching.
     */
    private fun showAlert(name: String, state: BluetoothAccessoryState, snapshot: AudioOutputUiState? = lastState) {
        if (!notificationUiEnabled.isEnabled()) return
        // The cast throws if this config value is not a Boolean.
        if (!(config.getVibrateOnBtAccessoryDisconnect().value as Boolean)) return
        val uiManager = uiManager.get()
        if (uiManager.isTalkScreenVisible()) return
        // Throttling is checked after the flag and visibility gates, so alerts suppressed there
        // never start a throttle window.
        if (state != BluetoothAccessoryState.LOW_BATTERY) {
            if (shouldThrottle(state, name)) return
        }
        uiManager.showBluetoothButtonToastPlain(name, state)
        if (state == BluetoothAccessoryState.DISCONNECTED || state == BluetoothAccessoryState.LOW_BATTERY) {
            // Connect alerts get only the toast; the alert manager and alerter see only disconnect
            // and low battery.
            alertManager.onAccessoryStateChanged(name, state)
            if (uiManager.getMainScreenActive() && matchesSnapshot(snapshot, name)) {
                alerter.onBtAccessoryButtonDisconnect()
            }
        }
        val analyticsState = when (state) {
            BluetoothAccessoryState.CONNECTED -> AccessoryAnalytics.AccessoryState.CONNECTED
            BluetoothAccessoryState.DISCONNECTED -> AccessoryAnalytics.AccessoryState.DISCONNECTED
            BluetoothAccessoryState.LOW_BATTERY -> AccessoryAnalytics.AccessoryState.LOW_BATTERY
            else -> null
        }
        if (analyticsState != null && snapshot != null) {
            analytics.trackAlertShown(snapshot, analyticsState)
        }
    }

    /**
     * Returns `true` if an alert for the given [state] + [name] combo was already
     * attempted within the [THROTTLE_INTERVAL_MS] (60s) sliding window. When
     * returning `false`, the timestamp is recorded so the NEXT call within the
     * window gets throttled.
     *
     * @param state Alert type being evaluated.
     * @param name Accessory display name.
     * @return `true` if the alert key was seen within the window (should be skipped).
     */
    private fun shouldThrottle(state: BluetoothAccessoryState, name: String): Boolean {
        val now = time.getTickCount()
        val key = state to name
        val last = lastAlertTimes[key]
        // Example: with an alert shown at tick 10_000, one at 69_999 is throttled, while one at
        // 70_000 is shown and restarts the window. Throttled calls never move the recorded time.
        if (last != null && (now - last) < THROTTLE_INTERVAL_MS) return true
        lastAlertTimes[key] = now
        return false
    }

    /**
     * Checks whether the given [AudioOutputUiState] snapshot's accessory name
     * matches [name], used to decide whether to notify the alerter.
     *
     * @param snapshot Audio output state at the time the alert was scheduled.
     * @param name Accessory display name to match against.
     * @return `true` if the snapshot refers to this accessory.
     */
    private fun matchesSnapshot(snapshot: AudioOutputUiState?, name: String): Boolean {
        if (snapshot == null) return false
        return when (snapshot) {
            is AudioOutputUiState.Combined -> snapshot.nameText == name
            is AudioOutputUiState.Split -> snapshot.pttButtonText.nameText == name
            is AudioOutputUiState.AudioOnly -> false
        }
    }

    /**
     * Builds a map of `accessoryName → AccessoryHealth` from a [AudioOutputUiState]:
     * - [AudioOutputUiState.AudioOnly]: extracts the Bluetooth device name from audio route.
     * - [AudioOutputUiState.Combined]: uses its name and health directly.
     * - [AudioOutputUiState.Split]: extracts from both PTT button and audio cell.
     *
     * @return Map of accessory display names to their current [AccessoryHealth], or
     *         an empty map when no accessory is found.
     */
    private fun AudioOutputUiState.healthFor(): Map<String, AccessoryHealth> {
        val result = mutableMapOf<String, AccessoryHealth>()
        when (this) {
            is AudioOutputUiState.AudioOnly -> {
                bluetoothAddress(audioText)?.let { name ->
                    result[name] = audioText.health
                }
            }
            is AudioOutputUiState.Combined -> {
                // Empty names are skipped so they never become a tracked accessory.
                if (nameText.isNotEmpty()) {
                    result[nameText] = health
                }
            }
            is AudioOutputUiState.Split -> {
                if (pttButtonText.nameText.isNotEmpty()) {
                    result[pttButtonText.nameText] = pttButtonText.health
                }
                // In Split, if the audio route's Bluetooth name equals the PTT name, the audio
                // cell's health overwrites the PTT health.
                bluetoothAddress(audioText)?.let { name ->
                    result[name] = audioText.health
                }
            }
        }
        return result
    }

    /**
     * Extracts the Bluetooth device name from an [AudioOutputCell]'s current route.
     * Returns `null` if the route is not Bluetooth or has no name.
     *
     * @param cell The audio output cell to inspect.
     * @return Bluetooth device name, or `null`.
     */
    private fun bluetoothAddress(cell: AudioOutputCell): String? {
        val route = cell.currentRoute as? AudioRoute.Bluetooth
        val name = route?.name
        // An empty route name is reported as null, the same as a non-Bluetooth route.
        return if (!name.isNullOrEmpty()) name else null
    }

    /**
     * Schedules an alert after [SCHEDULE_DELAY_MS] (3s), cancelling any pending
     * schedule for the same [name] first.
     *
     * @param name Accessory display name.
     * @param state [BluetoothAccessoryState] to be alerted.
     * @param snapshot [AudioOutputUiState] snapshot captured at schedule time.
     */
    private fun scheduleAlert(name: String, state: BluetoothAccessoryState, snapshot: AudioOutputUiState? = lastState) {
        // With no scope, before onInitialized or after onDestroy, the alert is dropped rather than
        // queued.
        val scope = scope ?: return
        scheduledJobs.remove(name)?.cancel()
        scheduledJobs[name] = scope.launch {
            delay(SCHEDULE_DELAY_MS)
            if (!isActive) return@launch
            showAlert(name, state, snapshot)
            // The entry is removed only after the alert runs, so a newer schedule for this name
            // can still cancel it during the delay.
            scheduledJobs.remove(name)
        }
    }

}

package com.seldezo.ui.talk.accessories

import androidx.lifecycle.LifecycleOwner
import com.seldezo.di.MainDispatcher
import com.seldezo.lifecycle.ServiceLifecycleObserver
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Tracks audio output UI state transitions and emits analytics events.
 *
 * ## Behavior
 *
 * - **Observes** [AudioOutputUseCase.uiState] changes via a coroutine flow collector.
 * - **Emits** [AccessoryAnalytics.trackStateChanged] when the analytics attributes
 *   differ between the previous and current UI state.
 * - **Attributes cause** to either a pending refresh (user-initiated) or system-disconnected
 *   by checking [AudioOutputUseCase.consumePendingRefresh].
 * - **Respects feature flag** — no events are emitted when
 *   [AccessoryNotificationUiEnabledUseCase] returns `false`.
 *
 * ## Comparison strategy
 *
 * Each [AudioOutputUiState] is flattened into a list of analytics strings ([toFields]),
 * and only a difference in that list counts as a change.
 *
 * ## Lifecycle
 *
 * Activates in [onInitialized] and deactivates in [onDestroy] via
 * [CoroutineScope.cancel]. Subscribes to the uiState flow only between those calls
 * (gated by [scope] != `null`).
 *
 * @see AudioOutputAccessoryAlertNotifier
 * @see AccessoryAnalytics
 * @see AudioOutputUseCase
 */
@Singleton
class AccessoryStateChangeAnalytics @Inject constructor(
    private val audioOutput: AudioOutputUseCase,
    private val notificationUiEnabled: AccessoryNotificationUiEnabledUseCase,
    private val analytics: AccessoryAnalytics,
    @MainDispatcher private val dispatcher: CoroutineDispatcher,
) : ServiceLifecycleObserver {

    /** Coroutine scope tied to the service lifecycle. `null` when inactive. */
    private var scope: CoroutineScope? = null

    /** Most recent UI state snapshot observed via [onStateChanged]. */
    private var lastState: AudioOutputUiState? = null

    /**
     * Starts observing [AudioOutputUseCase.uiState] and emits analytics when the
     * state changes. Idempotent — only the first call creates a new scope.
     */
    override fun onInitialized(owner: LifecycleOwner) {
        // A second call returns here, so at most one collector runs and each state is analysed
        // once until onDestroy.
        if (scope != null) return
        val newScope = CoroutineScope(SupervisorJob() + dispatcher)
        scope = newScope
        newScope.launch {
            audioOutput.uiState.collect { state -> onStateChanged(state) }
        }
    }

    /**
     * Compares [state] with the previously recorded state and emits an analytics event
     * if the analytics attributes differ. Obtains [AccessoryAnalytics.Reason] from the
     * underlying [AudioOutputUseCase.consumePendingRefresh] flag: if a user-initiated
     * refresh was pending the reason is [AccessoryAnalytics.Reason.USER_INITIATED],
     * otherwise [AccessoryAnalytics.Reason.SYSTEM_DISCONNECTED]. Suppressed when the
     * [AccessoryNotificationUiEnabledUseCase] feature flag is disabled.
     *
     * @param state Latest [AudioOutputUiState] from the domain layer.
     */
    fun onStateChanged(state: AudioOutputUiState) {
        if (!notificationUiEnabled.isEnabled()) {
            // Dropping the baseline while disabled means that, once the flag is back on, no event
            // compares against a state seen before the gap.
            lastState = null
            return
        }
        val previous = lastState
        // The first state after activation, or after the flag was off, has no previous and is only
        // stored as a baseline. Comparing toFields rather than the states themselves means changes
        // that leave all four analytics strings equal emit nothing.
        if (previous != null && previous.toFields() != state.toFields()) {
            // The pending refresh is consumed only when an event is actually emitted, so states
            // with no analytics difference leave it in place for the next real change.
            val reason = if (audioOutput.consumePendingRefresh()) {
                AccessoryAnalytics.Reason.USER_INITIATED
            } else {
                AccessoryAnalytics.Reason.SYSTEM_DISCONNECTED
            }
            analytics.trackStateChanged(previous, state, reason)
        }
        lastState = state
    }

    /**
     * Cancels the coroutine scope and clears cached state, stopping observation of
     * the uiState flow.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        scope?.cancel()
        scope = null
        // Clearing the baseline makes the first state after re-initialization a baseline too,
        // rather than being compared with one from before destroy.
        lastState = null
    }

    /**
     * Flattens this [AudioOutputUiState] into the list of analytics strings used
     * for equality comparison.
     */
    private fun AudioOutputUiState.toFields(): List<String> = listOf(
        analyticsLayout(this),
        analyticsPttDevice(this),
        analyticsAudioDevice(this),
        analyticsDeviceHealth(this),
    )
}

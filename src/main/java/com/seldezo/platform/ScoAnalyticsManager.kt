package com.seldezo.platform

import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper
import com.seldezo.core.bluetooth.ScoStartReason
import com.seldezo.core.bluetooth.ScoStopReason
import com.seldezo.crypto.Crypto
import com.seldezo.di.IoDispatcher
import com.seldezo.messages.MessageManager
import com.seldezo.util.Time
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Follows each bluetooth SCO session from request to stop and reports how it ended: started (with
 * the time it took), failed, or stopped (with how long it was up). A stop is held back for a
 * short while, so a stop followed at once by another state is reported in order.
 */
@Singleton
class ScoAnalyticsManager @Inject constructor(
    private val analytics: Provider<AnalyticsController>,
    @IoDispatcher dispatcher: CoroutineDispatcher,
    private val crypto: Crypto,
    private val config: Config,
    private val time: Time,
    private val audioManager: Provider<AudioManager>,
    private val messageManager: Provider<MessageManager>,
) {
    /**
     * When the last message needed SCO, to tell how long SCO stayed up after it.
     */
    class LastMessageTracker {
        var lastMessageTimeStamp: Long = 0
    }

    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private val states = Channel<ScoAnalyticsState>(Channel.UNLIMITED)
    private val tracker = LastMessageTracker()
    private var current: ScoAnalyticsState = ScoAnalyticsState.Initial
    private var terminal: ScoAnalyticsTerminalState? = null

    init {
        scope.launch {
            val lastCompleted = Ref.ObjectRef<ScoAnalyticsState.ScoStopCompleted?>()
            val debounceJob = Ref.ObjectRef<Job?>()
            channelFlow {
                states.receiveAsFlow().collect(DebounceOnlyScoStopCompletedCollector(lastCompleted, debounceJob, this, STOP_DEBOUNCE_MS))
            }.collect(ScoTerminalStateCollector(FlowCollector { report(it) }, this@ScoAnalyticsManager))
        }
    }

    internal fun currentState(): ScoAnalyticsState = current

    fun terminalState(): ScoAnalyticsTerminalState? = terminal

    fun settings(): Config = config

    fun lastMessageTracker(): LastMessageTracker = tracker

    internal fun update(state: ScoAnalyticsState) {
        current = state
    }

    fun update(state: ScoAnalyticsTerminalState?) {
        terminal = state
    }

    fun onScoStartRequested(reason: ScoStartReason, supportsA2dp: Boolean) {
        val now = time.getTickCount()
        if (reason != ScoStartReason.OTHER || messageManager.get().activeOutgoingMessage != null) {
            tracker.lastMessageTimeStamp = now
        }
        states.trySend(ScoAnalyticsState.ScoStartRequested(now, crypto.generateUuid(), reason, accessoryName(), supportsA2dp))
    }

    fun onScoConnected() {
        states.trySend(ScoAnalyticsState.ScoStartCompleted(time.getTickCount()))
    }

    fun onScoStopRequested(reason: ScoStopReason) {
        val start = terminal as? ScoAnalyticsTerminalState.ScoStartSuccessful
        val id = start?.id ?: (current as? ScoAnalyticsState.ScoStartRequested)?.id ?: crypto.generateUuid()
        val now = time.getTickCount()
        states.trySend(ScoAnalyticsState.ScoStopRequested(start?.timeStamp ?: now, now, id, reason, accessoryName()))
    }

    fun onScoDisconnected(reason: ScoStopReason?, timeStamp: Long) {
        states.trySend(ScoAnalyticsState.ScoStopCompleted(timeStamp, reason))
    }

    private fun accessoryName(): String =
        audioManager.get().connectedBluetoothDevice?.let { BluetoothDeviceWrapper.getName(it) } ?: "[none]"

    private fun report(state: ScoAnalyticsTerminalState) {
        val event = when (state) {
            is ScoAnalyticsTerminalState.ScoStartSuccessful -> BaseAnalyticsEvent("bluetooth_sco_started")
                .addProperty("time_to_acquire_ms", state.timeToAcquire)
                .addProperty("reason", state.reason.name.lowercase())
                .addProperty("source_accessory", state.sourceAccessory)
                .addProperty("a2dp_supported", AnalyticsUtils.booleanToOneZero(state.supportsA2dp))

            is ScoAnalyticsTerminalState.ScoStopSuccessful -> BaseAnalyticsEvent("bluetooth_sco_stopped")
                .addProperty("connected_time_ms", state.connectedTime)
                .addProperty("reason", state.reason.name.lowercase())
                .addProperty("source_accessory", state.sourceAccessory)
                .addProperty("time_since_last_message_ms", state.durationSinceLastMessage)

            is ScoAnalyticsTerminalState.ScoFailure -> BaseAnalyticsEvent("bluetooth_sco_failed")
                .addProperty("source_accessory", state.sourceAccessory)
        }
        event.addProperty("sco_id", state.id)
            .addProperty("smart_bluetooth_audio", AnalyticsUtils.booleanToOneZero(state.audioModeSettingState))
        analytics.get().trackEvent(event)
    }

    private companion object {
        const val STOP_DEBOUNCE_MS = 1000L
    }
}

/**
 * Sends the held stop once no other state came within [timeoutMs].
 */
internal suspend fun debounceOnlyScoStopCompletedSender(
    timeoutMs: Long,
    lastCompleted: Ref.ObjectRef<ScoAnalyticsState.ScoStopCompleted?>,
    scope: ProducerScope<ScoAnalyticsState>,
) {
    delay(timeoutMs)
    lastCompleted.element?.let {
        lastCompleted.element = null
        scope.send(it)
    }
}

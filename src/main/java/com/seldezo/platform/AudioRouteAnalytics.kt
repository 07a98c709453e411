/*
 * Sends two kinds of analytics events: audio route changes and connection changes of accessory PTT
 * buttons. start runs once until onDestroy. It seeds connectionStates with each accessory button's
 * current state, and on every PTT bus event it rebuilds the per-button collectors in a fresh
 * scope. trackRouteChange remembers the last route name and starts observation itself if needed.
 * Dependencies come from providers at each use, and onDestroy cancels both scopes and clears the
 * stored states so start can run again.
 */
package com.seldezo.platform

import androidx.lifecycle.LifecycleOwner
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsUtils
import com.seldezo.analytics.AudioRouteChangeReason
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.audio.AudioManager
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper
import com.seldezo.lifecycle.ServiceLifecycleObserver
import com.seldezo.pttbus.PttBus
import com.seldezo.pttbuttons.ConnectedPttButton
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.ui.extensions.collect
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged

@Singleton
class AudioRouteAnalytics @Inject constructor(
    private val analyticsControllerProvider: Provider<AnalyticsController>,
    private val audioManagerProvider: Provider<AudioManager>,
    private val pttButtonsProvider: Provider<PttButtons>,
    private val pttBusProvider: Provider<PttBus>,
) : ServiceLifecycleObserver {

    companion object {
        /**
         * Only buttons whose analyticsName is one of these are seeded or watched.
         */
        private val accessoryTypes = setOf("spp", "ble", "wired")
    }

    /**
     * Route name from the previous trackRouteChange call; null before the first call, and reported
     * as "[none]" then.
     */
    private var lastRoute: String? = null
    private var started: Boolean = false
    private var collectScope: CoroutineScope? = null
    /**
     * Holds the collectors for the current button list and is replaced on each observeButtons
     * call.
     */
    private var buttonScope: CoroutineScope? = null
    /**
     * Last known connection state per button id, used to drop repeated reports of the same state.
     */
    private val connectionStates = mutableMapOf<String, Boolean>()

    private fun hasMediaButton(): Boolean {
        val buttons = pttButtonsProvider.get().buttons
        return buttons.any { it.type == PttButtonType.Media }
    }

    /**
     * Cancelling the old scope first stops the collectors for the previous button list, so a
     * button does not report twice after the bus fires again.
     */
    private fun observeButtons() {
        buttonScope?.cancel()
        val buttons = pttButtonsProvider.get().buttons
        val manager = audioManagerProvider.get()
        val scope = ScopeHelper.supervisorMain()
        buttonScope = scope
        val activeIds = mutableSetOf<String>()
        for (button in buttons) {
            if (button !is ConnectedPttButton) continue
            val type = button.type.analyticsName ?: continue
            if (type !in accessoryTypes) continue
            val id = button.id
            if (id != null) {
                activeIds.add(id)
            }
            val name = button.displayName ?: button.name ?: "[none]"
            button.monitor.connectionChanges
                .distinctUntilChanged()
                .collect(scope) { isConnected ->
                    val previous = id?.let { connectionStates.put(it, isConnected) }
                    if (previous == isConnected) return@collect
                    // Wired buttons always count as having an audio route. Other buttons count
                    // only when the Bluetooth audio reports this button id as a headset, and never
                    // when there is no Bluetooth audio.
                    val hasRoute = type == "wired" ||
                            (manager.bluetoothAudio?.isHeadset(button.id) == true)
                    trackButtonConnection(
                        isConnected = isConnected,
                        buttonType = type,
                        connectedAccessory = name,
                        hasAudioRoute = hasRoute
                    )
                }
        }
        // Drop entries for buttons that no longer exist.
        connectionStates.keys.retainAll(activeIds)
    }

    /**
     * Seeds the states before collection starts, so a first emission that only repeats the current
     * state is not reported as a change; buttons without an id are skipped.
     */
    private fun captureConnectionStates() {
        for (button in pttButtonsProvider.get().buttons) {
            if (button !is ConnectedPttButton) continue
            val type = button.type.analyticsName ?: continue
            if (type !in accessoryTypes) continue
            val id = button.id ?: continue
            connectionStates[id] = button.monitor.isConnected()
        }
    }

    /**
     * Guarded by started, so repeated calls, including the one made by every trackRouteChange,
     * subscribe to the bus only once.
     */
    fun start() {
        if (started) return
        started = true
        captureConnectionStates()
        val scope = ScopeHelper.supervisorMain()
        collectScope = scope
        pttBusProvider.get().collect(scope, 118) {
            observeButtons()
        }
    }

    /**
     * Resetting started lets a later start or trackRouteChange subscribe again with fresh scopes.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        buttonScope?.cancel()
        collectScope?.cancel()
        connectionStates.clear()
        started = false
    }

    fun trackRouteChange(newMode: AudioManager.Mode, reason: AudioRouteChangeReason) {
        start()
        val newRoute = routeName(newMode)
        val previousRoute = lastRoute
        lastRoute = newRoute
        // Example: speaker to speaker sends nothing unless the reason is SMART_AUDIO_MODE, which
        // is always reported; lastRoute is updated in both cases.
        if (previousRoute == newRoute && reason != AudioRouteChangeReason.SMART_AUDIO_MODE) return
        val manager = audioManagerProvider.get()
        val headset = manager.bluetoothAudio
        val audioAccessory = manager.connectedBluetoothDevice?.let {
            BluetoothDeviceWrapper.getName(it)
        } ?: "[none]"
        val hasMedia = hasMediaButton()
        // True only when a headset is present and is not handsfree; with no headset this is
        // reported as 0.
        val a2dpSupported = headset?.isHandsfree == false
        val payload = BaseAnalyticsEvent("audio_route_changed")
            .addProperty("previous_audio_route", previousRoute ?: "[none]")
            .addProperty("new_audio_route", newRoute)
            .addProperty("audio_accessory", audioAccessory)
            .addProperty("reason", reason.analyticsValue)
            .addProperty("has_media_button_mapped", AnalyticsUtils.booleanToOneZero(hasMedia))
            .addProperty("a2dp_supported", AnalyticsUtils.booleanToOneZero(a2dpSupported))
        analyticsControllerProvider.get().trackEvent(payload)
    }

    fun trackButtonConnection(
        isConnected: Boolean,
        buttonType: String,
        connectedAccessory: String,
        hasAudioRoute: Boolean
    ) {
        val payload = BaseAnalyticsEvent("ptt_button_connection_changed")
            .addProperty("is_connected", AnalyticsUtils.booleanToOneZero(isConnected))
            .addProperty("button_type", buttonType)
            .addProperty("connected_accessory", connectedAccessory)
            .addProperty("has_audio_route", AnalyticsUtils.booleanToOneZero(hasAudioRoute))
        analyticsControllerProvider.get().trackEvent(payload)
    }

    private fun routeName(mode: AudioManager.Mode): String {
        val manager = audioManagerProvider.get()
        // A wired headset overrides the mode, so BLUETOOTH mode with a wired headset on reports
        // "wired"; WEARABLE is folded into "bluetooth".
        if (manager.isWiredHeadsetOn) return "wired"
        return when (mode) {
            AudioManager.Mode.BLUETOOTH, AudioManager.Mode.WEARABLE -> "bluetooth"
            AudioManager.Mode.SPEAKER -> "speaker"
            AudioManager.Mode.EARPIECE -> "earpiece"
        }
    }
}

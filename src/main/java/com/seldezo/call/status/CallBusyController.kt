/*
 * Keeps the client's in-video-call flag in step with the current call state. start registers one
 * observer on two config entries and launches a coroutine that collects call state. Both the
 * config callback and the collector end in applyBusyState, which sets busy only when the call is
 * Active, autoBusyOnVideoCall is on and video calls are supported. It pushes the flag to the
 * client only when the value changes. The last value sent is kept in busyActive, which both paths
 * read and write.
 */
package com.seldezo.call.status

import com.seldezo.call.CallController
import com.seldezo.call.CallState
import com.seldezo.call.compatibility.VideoCallSettings
import com.seldezo.client.core.SeldezoClient
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.di.BackgroundScope
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Singleton
class CallBusyController @Inject constructor(
    private val callController: CallController,
    private val config: Config,
    private val videoCallSettings: VideoCallSettings,
    private val seldezoClientLazy: Lazy<SeldezoClient>,
    @BackgroundScope private val scope: CoroutineScope
) {
    private var startJob: Job? = null
    private var busyActive = false
    private val autoBusyOnVideoCall = config.autoBusyOnVideoCall
    private val autoBusyStatusInVideoCall = config.autoBusyStatusInVideoCall
    private val configObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            refreshBusyState()
        }
    }

    fun start() {
        // A non-null job means start already ran, so a second call returns before registering the
        // observers twice.
        if (startJob != null) {
            return
        }
        autoBusyOnVideoCall.addObserver(configObserver)
        autoBusyStatusInVideoCall.addObserver(configObserver)
        startJob = scope.launch {
            callController.state.collect { state ->
                applyBusyState(state)
            }
        }
    }

    private fun refreshBusyState() {
        applyBusyState(callController.state.value)
    }

    private fun applyBusyState(state: CallState) {
        val busy = state is CallState.Active &&
            autoBusyOnVideoCall.value &&
            videoCallSettings.isSupported()
        // busyActive starts false, so a first non-busy state sends nothing; only changes reach the
        // client.
        if (busy == busyActive) {
            return
        }
        busyActive = busy
        // The client is fetched through Lazy, so it is created only on the first change.
        seldezoClientLazy.get().setInVideoCall(busy)
    }
}

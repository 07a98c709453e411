package com.seldezo.ui

import com.seldezo.core.Diagnostics
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.di.MainDispatcher
import com.seldezo.pttbus.PttBus
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Waits for bus event 175 (app ready) while the app is not initialized; the CPU stays awake
 * meanwhile under the action's tag.
 */
class AppInitDelayedActionImpl @Inject constructor(
    @MainDispatcher private val mainDispatcher: CoroutineDispatcher,
    private val uiManager: Lazy<UiManager>,
    private val diagnostics: Lazy<Diagnostics>,
    private val powerManager: Lazy<PowerManager>,
    private val pttBus: Lazy<PttBus>,
) : AppInitDelayedAction {

    override fun afterInit(tag: String, action: () -> Unit) {
        val scope = CoroutineScope(mainDispatcher + SupervisorJob())
        scope.launch {
            try {
                if (!uiManager.get().appInitialized) {
                    powerManager.get().acquireCpuLock(tag)
                    try {
                        pttBus.get().getFlow(APP_READY_EVENT).first { uiManager.get().appInitialized }
                    } finally {
                        powerManager.get().releaseCpuLock(tag)
                    }
                }
                action()
            } catch (t: Throwable) {
                diagnostics.get().reportNonFatalException(t)
            } finally {
                scope.cancel()
            }
        }
    }

    private companion object {
        const val APP_READY_EVENT = 175
    }
}

/*
 * Starts the monitor lazily when a collector begins on connectionChanges. It stops the monitor
 * when a collection completes, as long as the internal state flow counts no subscribers.
 * Subclasses feed the connected state into connectionChangesInternal and may override start and
 * stop. They must call super to keep the started flag right.
 */
package com.seldezo.pttbuttons

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

abstract class BasePttConnectionMonitor: PttConnectionMonitor {
    private var started = false
    val connectionChangesInternal = MutableStateFlow(false)
    override val connectionChanges: Flow<Boolean> = connectionChangesInternal.onStart {
        tryStartup()
    }.onCompletion {
        tryCleanup()
    }

    open fun startMonitor() {
        started = true
        // Seeding with the current state lets a new collector see it first; StateFlow does not
        // re-emit an equal value.
        connectionChangesInternal.value = isConnected()
    }

    open fun stopMonitor() {
        started = false
    }

    private fun tryStartup() {
        if (started) {
            return
        }
        startMonitor()
    }

    private fun tryCleanup() {
        if (connectionChangesInternal.subscriptionCount.value <= 0 && started) {
            stopMonitor()
        }
    }
}

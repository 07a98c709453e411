/*
 * Watches the system's power connected and disconnected broadcasts while a lifecycle owner is
 * alive and republishes them as PowerState values on a shared flow. onCreate builds and registers
 * one receiver, and the nullable receiver field doubles as the "already started" flag. Each
 * broadcast launches a coroutine in the owner's lifecycleScope that emits into mutableState.
 * onDestroy unregisters and clears the field, so a later onCreate can register again. The flow is
 * created with no replay or buffer, so collectors see only events sent after they subscribe, and
 * an emit with no collectors is dropped.
 */
package com.seldezo.platform

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.seldezo.core.Logger
import com.seldezo.util.registerExportedReceiverAsync
import com.seldezo.util.unregisterReceiver

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class PowerStateManagerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val logger: Logger,
) : PowerStateManager {

    /**
     * Exposes the mutable flow through a read-only type, so callers can collect but not emit.
     */
    override val powerStateFlow: SharedFlow<PowerState>
        get() = mutableState

    override fun onCreate(owner: LifecycleOwner) {
        // A second onCreate without an onDestroy in between would otherwise register a second
        // receiver and emit every event twice.
        if (receiver != null) {
            logger.write("${TAG} Already started, skipping initialization")
            return
        }
        logger.write("${TAG} Initializing")

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // emit is a suspend call, so it needs a coroutine; it runs in the owner's scope
                // and is cancelled with that owner.
                owner.lifecycleScope.launch {
                    when (intent.action) {
                        Intent.ACTION_POWER_CONNECTED -> {
                            mutableState.emit(PowerState.POWER_CONNECTED)
                            logger.write("${TAG} Power connected")
                        }

                        Intent.ACTION_POWER_DISCONNECTED -> {
                            mutableState.emit(PowerState.POWER_DISCONNECTED)
                            logger.write("${TAG} Power disconnected")
                        }

                        else -> {
                            // Reached only if an action outside the filter below is delivered.
                            mutableState.emit(PowerState.UNKNOWN)
                            logger.write("${TAG} Unknown power state, action: ${intent.action}")
                        }
                    }
                }
            }
        }

        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }

        receiver?.let {
            context.registerExportedReceiverAsync(it, filter, logger)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        logger.write("${TAG} Unregistering receiver")
        receiver?.let {
            context.unregisterReceiver(it, logger)
        }
        // Clearing the field lets the guard in onCreate accept the next start.
        receiver = null
    }

    private var receiver: BroadcastReceiver? = null

    private val mutableState = MutableSharedFlow<PowerState>()

    companion object {
        private const val TAG = "(PowerStateManager)"
    }
}

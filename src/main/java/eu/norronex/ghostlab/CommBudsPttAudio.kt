/*
 * Creates a route controller that manages the phone's communication audio device, or returns null
 * below Android 12. An anonymous AudioPort wraps AudioManager. It exposes the audio mode, the
 * available headset and phone devices, and the current communication device, and it lets the
 * controller select or clear one. Registering the mode and device listeners happens at
 * construction. close() unregisters them. Log output from both the port and the route's log lambda
 * goes under one tag.
 */
package eu.norronex.ghostlab

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.SystemClock
import android.util.Log

object CommBudsPttAudio {
    fun create(context: Context): CommBudsPttRoute? {
        // The listener and communication-device calls used below need API 31 (S), so older devices
        // get no route at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return null
        }
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return CommBudsPttRoute(
            object : CommBudsPttRoute.AudioPort {
                // Set by close(). Once set, the listeners stop logging and any further close()
                // calls return immediately.
                private var disposed = false
                private val modeListener = AudioManager.OnModeChangedListener { mode ->
                    if (!disposed) {
                        Log.i(LOG_TAG, "MODE_CHANGED observed=$mode")
                    }
                }
                private val deviceListener = AudioManager.OnCommunicationDeviceChangedListener {
                        device ->
                    if (!disposed) {
                        Log.i(LOG_TAG, "COMM_DEVICE_CHANGED type=${device?.type} id=${device?.id}")
                    }
                }
                init {
                    manager.addOnModeChangedListener(
                        context.mainExecutor,
                        modeListener,
                    )
                    // If the second registration throws, the first listener is removed before
                    // rethrowing. This way no listener outlives a port that the caller never
                    // received.
                    try {
                        manager.addOnCommunicationDeviceChangedListener(
                            context.mainExecutor,
                            deviceListener,
                        )
                    } catch (error: RuntimeException) {
                        manager.removeOnModeChangedListener(modeListener)
                        throw error
                    }
                }

                override var mode: Int
                    get() = manager.mode
                    set(value) {
                        // The current mode is read before the write so the log records both ends
                        // of the transition.
                        Log.i(LOG_TAG, "MODE_REQUEST from=${manager.mode} to=$value")
                        manager.mode = value
                    }

                override val headsets: List<CommBudsPttRoute.Device>
                    get() {
                        // Only Bluetooth SCO and BLE headset devices count as headsets here.
                        val candidates = manager.availableCommunicationDevices.filter {
                            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                                it.type == AudioDeviceInfo.TYPE_BLE_HEADSET
                        }
                        val brandedAmbiguityCandidates = candidates.filter {
                            it.productName.toString().contains("Buds", ignoreCase = true)
                        }
                        // The result is at most one device. With two headsets and only one named
                        // "Buds", that one wins. Two named "Buds", or two with neither named, give
                        // an empty list. A single unnamed headset is returned as is.
                        val singleCandidate = when {
                            brandedAmbiguityCandidates.size == 1 -> brandedAmbiguityCandidates
                            candidates.size == 1 -> candidates
                            else -> emptyList()
                        }
                        return singleCandidate.map {
                            CommBudsPttRoute.Device(id = it.id, type = it.type)
                        }
                    }

                // The built-in speaker is preferred over the earpiece, and the result is null if
                // neither is available.
                override val phoneDevice: CommBudsPttRoute.Device?
                    get() = manager.availableCommunicationDevices.firstOrNull {
                        it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                    }?.let { CommBudsPttRoute.Device(it.id, it.type) }
                        ?: manager.availableCommunicationDevices.firstOrNull {
                            it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
                        }?.let { CommBudsPttRoute.Device(it.id, it.type) }

                override val externalRoutePresent: Boolean
                    get() {
                        // Any communication device other than the built-in speaker or earpiece
                        // counts as external. Failing that, any Bluetooth A2DP output also counts.
                        if (manager.availableCommunicationDevices.any {
                                it.type != AudioDeviceInfo.TYPE_BUILTIN_SPEAKER &&
                                    it.type != AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
                            }
                        ) {
                            return true
                        }
                        return manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
                            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        }
                    }

                override val communicationDevice: CommBudsPttRoute.Device?
                    get() = manager.communicationDevice?.let {
                        CommBudsPttRoute.Device(it.id, it.type)
                    }

                // Monotonic time since boot, including deep sleep, which is unaffected by
                // wall-clock changes.
                override val elapsedRealtime: Long
                    get() = SystemClock.elapsedRealtime()

                override fun select(device: CommBudsPttRoute.Device): Boolean {
                    // The device is looked up again by id in the current list because Device holds
                    // only an id and a type. If it has disappeared, this returns false without
                    // calling setCommunicationDevice.
                    val actual = manager.availableCommunicationDevices.firstOrNull {
                        it.id == device.id
                    } ?: return false
                    return manager.setCommunicationDevice(actual)
                }

                override fun clear() {
                    Log.i(LOG_TAG, "COMM_DEVICE_CLEAR")
                    manager.clearCommunicationDevice()
                }

                override fun close() {
                    if (disposed) {
                        return
                    }
                    disposed = true
                    // The finally block ensures the device listener is still removed even if
                    // removing the mode listener throws.
                    try {
                        manager.removeOnModeChangedListener(modeListener)
                    } finally {
                        manager.removeOnCommunicationDeviceChangedListener(deviceListener)
                    }
                }
            },
            log = { message -> Log.i(LOG_TAG, message) },
        )
    }

    private const val LOG_TAG = "DemoBudsB5"
}

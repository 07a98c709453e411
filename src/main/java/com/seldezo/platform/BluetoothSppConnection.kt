/*
 * Keeps a Bluetooth serial-port (SPP) link to one device open on a dedicated thread and passes the
 * bytes it receives to subclasses through onData. start() launches the thread, which finds the
 * device with findDevice, makes up to three socket attempts, then reads until the stream ends or
 * fails, and reconnects after a delay that doubles each time. State changes are written to the
 * shared BluetoothSppDevice and reported through onStateChanged. stop(), retryNow() and the
 * isConnected setter wake the thread through signal and trigger.
 */
package com.seldezo.platform

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import com.seldezo.audio.AudioManager
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper
import com.seldezo.util.Signal
import com.seldezo.util.ThreadEx
import com.seldezo.util.Trigger
import java.util.UUID

abstract class BluetoothSppConnection(
    private val device: BluetoothSppDevice,
    private val logger: Logger,
    private val audioManager: AudioManager?,
    private val diagnostics: HardwareFailureDiagnosticsUseCase?,
) {

    companion object {
        private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
        private const val INITIAL_RETRY_DELAY_MS = 1000L
        private const val SHORT_RETRY_THRESHOLD_MS = 7000L
        private const val MAX_RETRY_DELAY_MS = 5 * 60 * 1000L
    }

    private val thread: ThreadEx = object : ThreadEx("bluetooth spp connect ${device.address}") {
        public override fun run() {
            logger.write("(SPP) Socket thread starts for $device")
            runConnection()
            logger.write("(SPP) Socket thread exits for $device")
        }
    }
    private val trigger = Trigger()
    /**
     * Wait after a read error, in ms. It starts at 1000, doubles on each failed read up to five
     * minutes, and goes back to 1000 on any received data, on retryNow(), or when isConnected is
     * set true.
     */
    private var reconnectDelay = INITIAL_RETRY_DELAY_MS
    /**
     * Starts true, so the thread connects as soon as it starts. Setting isConnected false ends the
     * loops, and the final state becomes 0 instead of 3.
     */
    private var connected = true
    /**
     * Cleared once the thread gives up or leaves its loop, and never set back to true here.
     */
    private var available = true
    /**
     * Woken by retryNow, stop and the isConnected setter, which cuts a back-off wait short.
     */
    private var signal = Signal()

    private val shouldReconnect: Boolean
        get() = audioManager != null && audioManager.shouldReconnectAfterReadError()

    private val deviceState: Int
        get() = device.state

    /**
     * True when there is no audio manager or no Bluetooth audio info, so the device counts as
     * active by default.
     */
    private val isHeadset: Boolean
        get() {
            val audio = audioManager?.onGetBluetoothAudio()
            return audio == null || audio.isHeadset(device.address)
        }

    abstract fun onStateChanged()

    abstract fun findDevice(): BluetoothDevice?

    abstract fun onData(data: ByteArray, count: Int)

    abstract val isAudioActive: Boolean

    abstract val isBusy: Boolean

    /**
     * Device states set here: 1 while connecting, 2 once connected, 3 when the device is not found
     * or every attempt fails, and 0 after a long back-off or a deliberate disconnect.
     */
    private fun runConnection() {
        val btDevice = findDevice()
        if (btDevice == null) {
            available = false
            setDeviceState(3)
            logger.writeError("(SPP) Failed to connect to $this (not found)")
            return
        }
        val exitSignal = thread.exitSignal
        val btClass = btDevice.getBluetoothClass()
        logger.write("(SPP) Connecting to $this class $btClass")
        setDeviceState(1)
        while (connected && !exitSignal.isSetNoSync()) {
            device.name = btDevice.getName()
            device.active = isHeadset
            // Three attempts per round. While isBusy, the loop polls every 300 ms without using
            // one up.
            var connectAttemptLoop = 3
            var socket: BluetoothSocket? = null
            var runnable: Runnable? = null
            while (connectAttemptLoop > 0 && connected && !exitSignal.isSetNoSync()) {
                if (isBusy) // Wait without using up an attempt while busy
                {
                    exitSignal.eventWait(300)
                    continue
                }
                connectAttemptLoop--

                var createdSocket: BluetoothSocket? = null
                var error: Throwable? = null
                try {
                    createdSocket = BluetoothDeviceWrapper.createInsecureRfcommSocketToServiceRecord(
                        btDevice,
                        SPP_UUID
                    )
                    if (createdSocket == null) {
                        throw RuntimeException("can't create a socket")
                    }
                    // The close action is registered with trigger, which stop() and
                    // isConnected=false set, so the pending socket is tied to those calls while
                    // connect() blocks.
                    val socketRunnable = Runnable { closeSocket(createdSocket) }
                    runnable = socketRunnable
                    trigger.add(runnable)
                    createdSocket.connect()
                    socket = createdSocket
                } catch (t: Throwable) {
                    error = t
                }
                if (socket != null)
                {
                    break
                }
                logger.writeError(
                    "(SPP) Failed to connect to $this retries left $connectAttemptLoop",
                    error
                )
                trigger.remove(runnable)
                runnable = null
                closeSocket(createdSocket)
                socket = null
                // Pauses 1 s between attempts, but not after the last attempt or once the
                // connection is stopping.
                if (connectAttemptLoop != 0 && connected && !exitSignal.isSetNoSync()) {
                    exitSignal.eventWait(1000)
                }
            }
            // All three attempts failed, so leave the outer loop; it ends with state 3 while still
            // connected.
            if (socket == null) {
                break
            }
            logger.write("(SPP) Connected to $this")
            setDeviceState(2)
            // A clean end of stream (read returns less than 1) keeps this true and reconnects at
            // once with three fresh attempts. Only the error path waits.
            var needReconnect = true
            try {
                val stream = socket.getInputStream()
                val readBuffer = kotlin.ByteArray(1024)
                while (!exitSignal.isSetNoSync()) {
                    val count = stream.read(readBuffer)
                    if (count < 1) {
                        break
                    }
                    // Bytes read after isConnected has gone false are dropped.
                    if (connected) {
                        reconnectDelay = INITIAL_RETRY_DELAY_MS
                        onData(readBuffer, count)
                    }
                }
            } catch (e: Throwable) {
                needReconnect = false
                if (!exitSignal.isSetNoSync() && connected) {
                    logger.writeError("(SPP) Read error from $this", e)
                    diagnostics?.reportSppReadError(connected, shouldReconnect, isAudioActive)
                    if (shouldReconnect) {
                        reconnectDelay = INITIAL_RETRY_DELAY_MS
                    }
                    // Example without shouldReconnect: the waits go 1000, 2000 and 4000 ms. On the
                    // fourth straight error the delay is 8000, the first value to reach 7000, so
                    // state 0 is set.
                    if (reconnectDelay >= SHORT_RETRY_THRESHOLD_MS) {
                        setDeviceState(0)
                    }
                    signal.eventWait(reconnectDelay)
                    if (!exitSignal.isSetNoSync() && connected) {
                        reconnectDelay =
                            Math.min(reconnectDelay * 2, MAX_RETRY_DELAY_MS) // exponential back off
                        logger.write("(SPP) Reconnecting to $this")
                        needReconnect = true
                    }
                }
            } finally {
                // runnable still holds the registration from the attempt that succeeded.
                trigger.remove(runnable)
                closeSocket(socket)
            }
            if (!needReconnect) {
                break
            }
        }
        available = false
        // After stop, no final state is written.
        if (!exitSignal.isSetNoSync()) {
            setDeviceState(if (connected) 3 else 0)
        }
    }

    /**
     * Cuts any pending back-off wait short and restarts the delay at 1 s.
     */
    fun retryNow() {
        reconnectDelay = INITIAL_RETRY_DELAY_MS
        signal.eventNotifySync()
    }

    fun start()
    {
        // While secureLink is true, setDeviceState skips onStateChanged, so callbacks fire only
        // between start and stop.
        device.secureLink = false
        thread.start()
    }

    fun stop()
    {
        device.secureLink = true
        thread.stopAsync()
        trigger.set()
        signal.eventNotifySync()
    }

    override fun toString(): String {
        return device.toString()
    }

    var isConnected: Boolean
        get() {
            return connected
        }
        set(value) {
            logger.write("(SPP) $this ${if (value) "connected" else "disconnected"}")
            connected = value
            if (value) {
                reconnectDelay = INITIAL_RETRY_DELAY_MS
            } else {
                trigger.set()
            }
            signal.eventNotifySync()
        }

    val isAvailable: Boolean
        get() =
            available

    /**
     * Writes only when the value changes, so repeated calls with the same value never fire
     * onStateChanged.
     */
    private fun setDeviceState(value: Int) {
        if (device.state != value) {
            device.state = value
            if (!device.secureLink) {
                onStateChanged()
            }
        }
    }

    /**
     * Close failures are swallowed because the socket is being discarded either way.
     */
    private fun closeSocket(socket: BluetoothSocket?) {
        if (socket == null) {
            return
        }
        try {
            socket.close()
        } catch (_: Throwable) {
        }
    }
}

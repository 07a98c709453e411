/*
 * Sends one emergency start or end command for a channel through the message environment. If the
 * channel has no locations yet, it first waits up to five seconds for them. A one-shot timer and a
 * single-use locations listener race, and whichever clears timerId first goes on. Failed sends are
 * retried up to three attempts in all, and the result callback fires at most once.
 */
package com.seldezo.client.core.emergencies

import com.seldezo.contacts.Contact
import com.seldezo.contacts.LocationsListener
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.network.NetworkDialogue
import dagger.Lazy

/**
 * Sends a start or end emergency command to a channel, waiting for the channel locations first.
 */
class EmergencyCommand(
    val start: Boolean,
    val channel: Contact,
    val emergencyId: String,
    private val messageEnvironmentProvider: Lazy<MessageEnvironment>,
    private val powerManager: PowerManager,
    private val logger: Logger
) {

    /**
     * Setting attempts past the limit makes any retry still in flight give up at once.
     * finish(true) reports success only if the callback has not fired yet.
     */
    fun cancel() {
        synchronized(lock) {
            cancelTimer()
            dialogue?.cancel()
            attempts = maxAttempts + 1
            finish(true)
        }
    }

    override fun toString(): String = "${if (start) "start" else "end"} emergency"

    /**
     * The callback is stored before any send so that finish can report to it; a second call
     * replaces it.
     */
    fun execute(onResult: (Boolean) -> Unit) {
        synchronized(lock) {
            this@EmergencyCommand.onResult = onResult
            if (!channel.hasLocations) {
                // A locationsTimeoutSeconds of 5 gives a 5000 ms one-shot timer.
                timerId = powerManager.startOneShotTimer(locationsTimeoutSeconds * 1000, { _ -> onLocationsTimeout() }, "emergency channel locations diaper")
                channel.addLocationsListener(object : LocationsListener {
                    private val useOnce = true
                    override fun getSingleUse() = useOnce
                    override fun onLocationsChanged(updatedContact: Contact) {
                        synchronized(lock) {
                            // The timeout already handled this command.
                            if (timerId < 0L) return
                            cancelTimer()
                            // Clearing timerId tells onLocationsTimeout that the listener has
                            // already sent the command.
                            timerId = -1L
                            sendCommand()
                        }
                    }
                })
            } else {
                sendCommand()
            }
        }
    }

    /**
     * Called when waiting for the channel locations times out.
     */
    private fun onLocationsTimeout() {
        synchronized(lock) {
            // A negative id means the listener won the race and has already sent the command.
            if (timerId < 0L) return
            timerId = -1L

            // The locations may have arrived without the listener having acted yet, so they are
            // checked once more before giving up.
            if (channel.hasLocations) {
                sendCommand()
            } else {
                // Give up.
                attempts = maxAttempts + 1
                finish(false)
            }
        }
    }

    /**
     * Sends a command to the server.
     */
    private fun sendCommand() {

        // lock required
        if (++attempts > maxAttempts) {
            // Give up.
            finish(false)
            return
        }

        // attempts is incremented before the check, so calls 1 to 3 reach here and the fourth
        // finishes with false.
        val messageEnv = messageEnvironmentProvider.get()

        val dialogue = messageEnv.createChannelEmergencyCommand(channel, emergencyId, start)

        // The completion block takes the lock again because finish and sendCommand expect it to be
        // held, and a failure retries by calling sendCommand again.
        dialogue.runAsync {
            if (dialogue.isSuccess) {
                logger.write("(EMERGENCY) Sent $this command")
                synchronized(lock) {
                    // Finish.
                    finish(true)
                }
            } else {
                logger.writeError("(EMERGENCY) Failed to send $this command")
                // Try again.
                synchronized(lock) { sendCommand() }
            }
        }

        // Keeping the latest dialogue lets cancel stop the attempt that is currently in flight.
        this.dialogue = dialogue
    }

    private fun cancelTimer() {

        // lock required
        val h = timerId
        // A negative id means no timer is pending. timerId itself is left unchanged here.
        if (h < 0L) return
        powerManager.stopTimer(h)
    }

    private fun finish(success: Boolean) {

        // lock required
        cancelTimer()
        val callback = onResult
        if (callback != null) callback(success)
        // Clearing the callback makes later finish calls, such as those after cancel, report
        // nothing.
        onResult = null
    }

    /**
     * Guards every mutable field below against the timer, the listener and the dialogue callbacks.
     */
    private val lock = Any()
    /**
     * -1 means no wait for locations is pending.
     */
    private var timerId = -1L
    private var onResult: ((Boolean) -> Unit)? = null
    private var dialogue: NetworkDialogue? = null
    private var attempts = 0

    companion object {
        private const val maxAttempts = 3
        private const val locationsTimeoutSeconds = 5L
    }
}

/*
 * Keeps at most one power-manager one-shot timer per channel name, which disconnects the channel
 * once its last activity time plus its auto-disconnect timeout has passed. checkChannel starts,
 * restarts or drops the timer for one channel, updateTimers re-checks every tracked timer against
 * a fresh contact list, and resetAllChannels stops and forgets them all without disconnecting.
 * Every read and write of the timer map, including the timer callback, is synchronized on the map
 * itself. A running timer is kept as it is when its stored activity time plus timeout equals the
 * newly computed deadline.
 */
package com.seldezo.client.core

import com.seldezo.contacts.Channel
import com.seldezo.contacts.ChannelAutoDisconnect
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactManager
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.emergency.Emergency
import com.seldezo.util.Time
import java.util.HashMap
import javax.inject.Inject

class ChannelAutoDisconnectImpl @Inject constructor(
    private val logger: Logger,
    private val time: Time,
    private val powerManagerProvider: dagger.Lazy<PowerManager>,
    private val contactManagerProvider: dagger.Lazy<ContactManager>,
    private val emergencyProvider: dagger.Lazy<Emergency>
) : ChannelAutoDisconnect {
    /**
     * Keyed by channel name, or by an empty string when the name is null; each value holds the
     * power-manager timer id and the deadline inputs it was started with.
     */
    private val timers = HashMap<String, Timer>()

    /**
     * A tracked timer survives only if its channel is still in the list and still eligible: a
     * positive timeout, no optionNoDisconnect, a positive activity time, status 2 and type 1 or 3.
     * Any other case falls through to the code after the if blocks, which stops and removes the
     * timer.
     */
    fun updateTimers(contactList: ContactList) {
        synchronized(this.timers) {
            // An explicit iterator is used so it.remove() can drop entries during the loop.
            val it = this.timers.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                val timer = entry.value
                val ch = timer.channel
                val id = ch.name ?: ""
                val c = contactList.getChannelOrGroupOrAdhoc(id)
                if (c != null) {
                    // Storing the fresh channel object means later log lines and the callback's
                    // disconnect use the current instance.
                    timer.channel = c
                    // optionNoDisconnect forces the timeout to 0, which fails the v > 0 test below
                    // and removes the timer.
                    val v = if (c.optionNoDisconnect) 0 else c.optionAutoDisconnectTimeout
                    val ts = c.lastActivityTime
                    val type = c.type
                    // Timeout, options, activity, status and type are read from the freshly
                    // looked-up channel.
                    if (v > 0 && ts > 0 && c.status == 2 && (type == 1 || type == 3)) {
                        // Example: ts = 10000, v = 30000 and tickCount = 25000 give a deadline of
                        // 40000 and td = 15000 ms left.
                        val timeout = ts + v
                        val td = timeout - this.time.tickCount
                        // When the deadline is unchanged, the running timer is left alone and the
                        // loop continues.
                        if (timer.lastActivityTime + timer.disconnectTimeout != timeout) {
                            this.powerManagerProvider.get().stopTimer(timer.timerId)
                            // td < 1 means the deadline has already passed, so the channel is
                            // disconnected now rather than rescheduled.
                            if (td < 1) {
                                it.remove()
                                this.logger.write("(CONTACTS) Auto disconnecting $ch")
                                this.contactManagerProvider.get().disconnectChannel(ch)
                                continue
                            } else {
                                this.logger.write("(CONTACTS) Auto disconnect timer for $ch is reset to $td ms")
                                // The same Timer object stays in the map; only its id and deadline
                                // inputs are replaced.
                                timer.timerId = startDisconnectTimer(td, id)
                                timer.lastActivityTime = ts
                                timer.disconnectTimeout = v
                                continue
                            }
                        } else {
                            continue
                        }
                    }
                }
                this.logger.write("(CONTACTS) Auto disconnect timer for ${timer.channel} is not needed")
                this.powerManagerProvider.get().stopTimer(timer.timerId)
                it.remove()
            }
        }
    }

    /**
     * Uses the same eligibility rules as updateTimers, and also skips the emergency module's
     * current outgoing emergency channel. An unchanged deadline returns early. Otherwise any
     * existing timer is stopped and removed; the immediate disconnect on an expired deadline
     * happens only when a timer already existed, and in every other eligible case a new timer is
     * started with td.
     */
    override fun checkChannel(channel: Channel) {
        synchronized(this.timers) {
            val id = channel.name ?: ""
            val v = if (channel.optionNoDisconnect) 0 else channel.optionAutoDisconnectTimeout
            val ts = channel.lastActivityTime
            if (v > 0 && ts > 0 && channel.status == 2) {
                val type = channel.type
                if ((type == 1 || type == 3) && !channel.isSame(this.emergencyProvider.get().currentOutgoingEmergencyChannel)) {
                    val timeout = ts + v
                    val td = timeout - this.time.tickCount
                    val timer = this.timers[id]
                    if (timer != null) {
                        if (timer.lastActivityTime + timer.disconnectTimeout == timeout) {
                            return
                        }
                        this.powerManagerProvider.get().stopTimer(timer.timerId)
                        this.timers.remove(id)
                        if (td < 1) {
                            this.logger.write("(CONTACTS) Auto disconnecting $channel")
                            this.contactManagerProvider.get().disconnectChannel(channel)
                            return
                        }
                    }
                    this.logger.write("(CONTACTS) Auto disconnect timer for $channel is reset to $td ms")
                    this.timers[id] = Timer(startDisconnectTimer(td, id), ts, v, channel)
                    return
                }
            }
            // Reached when the channel is not eligible; removing a name that is not tracked is a
            // no-op.
            val timer = this.timers.remove(id)
            if (timer != null) {
                this.logger.write("(CONTACTS) Auto disconnect timer for ${timer.channel} is not needed")
                this.powerManagerProvider.get().stopTimer(timer.timerId)
            }
        }
    }

    /**
     * Stops every timer and empties the map; no channel is disconnected.
     */
    override fun resetAllChannels() {
        synchronized(this.timers) {
            for (timer in this.timers.values) {
                this.powerManagerProvider.get().stopTimer(timer.timerId)
            }
            this.timers.clear()
        }
    }

    /**
     * Returns the power-manager timer id. When it fires, the callback takes the lock and removes
     * the entry by name; if checkChannel, updateTimers or resetAllChannels has already removed it,
     * nothing is disconnected.
     */
    private fun startDisconnectTimer(timeoutMs: Long, channelId: String): Long {
        return this.powerManagerProvider.get().startOneShotTimer(timeoutMs, {
            synchronized(this.timers) {
                val timer = this.timers.remove(channelId)
                if (timer != null) {
                    this.logger.write("(CONTACTS) Auto disconnecting ${timer.channel}")
                    this.contactManagerProvider.get().disconnectChannel(timer.channel)
                }
            }
        }, "channel auto disconnect")
    }

    /**
     * lastActivityTime + disconnectTimeout is the deadline this timer was scheduled for, and it is
     * compared against new deadlines to decide whether to restart.
     */
    data class Timer(
        var timerId: Long,
        var lastActivityTime: Long,
        var disconnectTimeout: Int,
        var channel: Channel
    )
}

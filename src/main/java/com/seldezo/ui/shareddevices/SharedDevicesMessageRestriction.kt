package com.seldezo.ui.shareddevices

import com.seldezo.core.shareddevices.Shifts
import com.seldezo.messages.Message
import com.seldezo.messages.restrictions.IncomingMessageRestriction

/**
 * On a shared device, messages that arrive while nobody is on shift are kept silent: they go to
 * the history but are not played or notified, since no one is there to hear them.
 */
class SharedDevicesMessageRestriction(
    private val shifts: Shifts,
) : IncomingMessageRestriction {
    override fun getRestriction(message: Message): IncomingMessageRestriction.Status {
        if (shifts.sharedDevice.value != true || shifts.isShiftActive) {
            return IncomingMessageRestriction.Status.NONE
        }
        return IncomingMessageRestriction.Status.MUTED
    }
}

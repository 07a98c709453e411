package com.seldezo.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Logger

/**
 * Selects the next or previous contact when the channel knob or the channel keys of a rugged
 * device are turned or pressed, and a contact by its position on the set-channel intent. The new
 * selection is announced.
 */
class ChannelKnobReceiver(
    private val logger: Logger,
    private val contactSelector: ContactSelector,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: return
        logger.write("(KNOB) $action")
        when (action) {
            "com.seldezo.intent.channelUp",
            "android.intent.action.CHANNELUP.down",
            "android.intent.action.P3.down",
            "android.intent.action.pttUp.down" -> selectNext()

            "com.seldezo.intent.channelDown",
            "android.intent.action.CHANNELDOWN.down",
            "android.intent.action.P2.down",
            "android.intent.action.pttDown.down" -> selectPrevious()

            "com.seldezo.intent.setChannel" -> {
                val index = intent.getIntExtra(EXTRA_INDEX, -1)
                if (index >= 0) {
                    contactSelector.selectIndexedContact(index, ContactSelectionSource.Accessory, true)
                }
            }

            "com.dfl.knob", "com.kodiak.intent.action.ROTARY_KNOB" -> {
                // The knob reports the direction it was turned: positive is clockwise.
                val direction = intent.getIntExtra(EXTRA_DIRECTION, 0)
                when {
                    direction > 0 -> selectNext()
                    direction < 0 -> selectPrevious()
                }
            }
        }
    }

    private fun selectNext() {
        contactSelector.selectNext(ContactSelectionSource.Accessory, true)
    }

    private fun selectPrevious() {
        contactSelector.selectPrevious(ContactSelectionSource.Accessory, true)
    }

    private companion object {
        const val EXTRA_INDEX = "index"
        const val EXTRA_DIRECTION = "direction"
    }
}

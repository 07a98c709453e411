package com.seldezo.client.core.zellonews

import com.seldezo.contacts.Contact
import com.seldezo.core.Alerter
import com.seldezo.history.HistoryItem
import com.seldezo.messages.MessageEnvironment

/**
 * The message environment news messages are processed with. News come from the news service, not
 * from the push-to-talk server, so nothing is acknowledged to the server (and nothing is queued
 * for a later acknowledgement), and a news item never pops up a toast or an alert; everything
 * else is the app's environment.
 */
class SeldezoNewsMessageEnvironment(private val environment: MessageEnvironment) : MessageEnvironment by environment {

    /**
     * Reported online, so that a news item is never queued for a later receipt.
     */
    override fun isOnline(): Boolean = true

    override fun isBackground(): Boolean = false

    override fun getAlerter(): Alerter? = null

    override fun performNotifyReceived(contact: Contact?, item: HistoryItem?, type: Int, sid: String?, hid: String?, retrying: Boolean) {
    }
}

package com.seldezo.client.core

import com.seldezo.contacts.Contact
import com.seldezo.events.ContactListChangedEvent
import com.seldezo.events.MessageEvent

/**
 * The connection to the Siyata SD7 device SDK: its display, channel knob and menu.
 */
interface SiyataSD7SdkConnection {
    fun onApplicationStart()

    fun onApplicationStop()

    fun showWelcome()

    fun onNextChannel()

    fun onPreviousChannel()

    fun onMessageEvent(event: MessageEvent)

    fun onContactSelected(contact: Contact?)

    fun onContactListChanged(event: ContactListChangedEvent)

    fun onMessageStateChanged()

    fun onMenuOptionSelected(itemId: String?, key: String?)

    fun onMessageDismissed(messageId: String?)
}

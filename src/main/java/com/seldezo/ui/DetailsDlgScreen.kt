package com.seldezo.ui

import android.app.Dialog
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact

/**
 * The screen as the history screen inside it sees it: the contact shown, and the dialogs that the
 * history screen opens over it. It is either a page of the talk screen or a screen of its own
 * (the dispatch call history), which the member pairs below let each implementer state its way:
 * an implementer overrides one member of each pair and the other follows from it.
 */
interface DetailsDlgScreen {
    /** The contact whose history shows. */
    val contact: Contact?

    /** Whether the history shows on screen now. */
    val isShown: Boolean
        get() = isLoaded

    /** Whether the screen is up and its history loaded; follows [isShown] unless overridden. */
    val isLoaded: Boolean
        get() = isShown

    /** Whether there is a history to show: a contact is set. */
    val isHistoryAvailable: Boolean
        get() = contact != null

    /** Whether the history fills a screen of its own rather than a page of the talk screen. */
    val isStandalone: Boolean

    /** A standalone screen can be dismissed on its own, a page of the talk screen cannot. */
    fun isDismissible(): Boolean = isStandalone

    /** The subchannel of the selected contact, if any. */
    val subchannel: String?
        get() = subtitle

    /** The line shown under the title: the subchannel unless overridden. */
    val subtitle: String?
        get() = subchannel

    /** The channel user that messages are addressed to, if any. */
    val recipient: ChannelUser?
        get() = channelUser

    val channelUser: ChannelUserImpl?
        get() = recipient as? ChannelUserImpl

    /** Keeps the dialog as one of the screen's, closed with the screen. */
    fun addDialog(dialog: Dialog?) {
        showDialog(dialog)
    }

    fun showDialog(dialog: Dialog?) {
        addDialog(dialog)
    }

    /** Puts the dialog in place of the one the screen keeps. */
    fun replaceDialog(dialog: Dialog) {
        addDialog(dialog)
    }

    /** The dialog is no longer one of the screen's; it is closed if still showing. */
    fun removeDialog(dialog: Dialog?) {
        if (dialog?.isShowing == true) {
            dialog.dismiss()
        }
    }

    /** Hides the screen's header, to leave room for the keyboard or the texting field. */
    fun setHeaderHidden(hidden: Boolean) {
        setCompact(hidden)
    }

    /** A compact screen shows no header. */
    fun setCompact(value: Boolean) {
        setHeaderHidden(value)
    }

    /** Closes the history; a page of the talk screen shows its header again. */
    fun closeHistory() {
        setHeaderHidden(false)
    }

    /** The time the history is shown up to; zero while nothing limits it. */
    fun getLatestTimeMs(): Long = 0L

    /** Called once the screen's layout has settled. */
    fun onSettled() {}

    /** Called when the screen is entered. */
    fun onEnter() {}
}

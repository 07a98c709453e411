package com.seldezo.ui

import android.app.Dialog
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact

/**
 * The talk screen as the history screen inside it sees it: the contact shown, and the dialogs
 * that the history screen opens over it.
 */
interface DetailsDlgScreen {
    /** The contact whose history shows. */
    val contact: Contact?

    /** Whether the history shows on screen now. */
    val isShown: Boolean

    /** Whether the history fills a screen of its own rather than a page of the talk screen. */
    val isStandalone: Boolean

    /** The subchannel of the selected contact, if any. */
    val subchannel: String?

    /** The channel user that messages are addressed to, if any. */
    val recipient: ChannelUser?

    /** Keeps the dialog as one of the screen's, closed with the screen. */
    fun addDialog(dialog: Dialog?)

    fun removeDialog(dialog: Dialog?)

    /** Hides the screen's header, to leave room for the keyboard or the texting field. */
    fun setHeaderHidden(hidden: Boolean)
}

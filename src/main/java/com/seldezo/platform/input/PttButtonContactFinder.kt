package com.seldezo.platform.input

import com.seldezo.contacts.SelectedContact
import com.seldezo.pttbuttons.PttButton

/**
 * The contact a PTT button talks to: the one mapped to the pressed key, or else the selected one.
 */
interface PttButtonContactFinder {
    /**
     * @property error True when there is no contact to talk to, or it can't be talked to now.
     */
    class Result(val contact: SelectedContact?, val error: Boolean)

    /**
     * The contact for key [index] of [button]; with [connect], a channel that is not connected is
     * connected when the user may do that.
     */
    fun findContact(button: PttButton, connect: Boolean, index: Int): Result

    fun getPrimaryContactForMessage(button: PttButton, index: Int, connect: Boolean): SelectedContact?
}

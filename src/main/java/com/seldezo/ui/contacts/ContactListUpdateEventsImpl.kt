/*
 * Implements ContactListUpdateEvents by sending each posted action to one of two runners, one for
 * UI work and one for background work. Validity comes from a flag that invalidate() sets and that
 * nothing in this class clears.
 */
package com.seldezo.ui.contacts

import com.seldezo.util.Runner

internal class ContactListUpdateEventsImpl(
    val uiRunner: Runner,
    val bkRunner: Runner
) : ContactListUpdateEvents {

    private var disposed = false

    fun invalidate() {
        disposed = true
    }

    override val isValid: Boolean
        get() = !disposed

    override fun postToUi(action: Runnable) {
        uiRunner.post(action)
    }

    override fun postToBk(action: Runnable) {
        bkRunner.post(action)
    }
}

package com.seldezo.contacts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

/**
 * Follows the account's default contact and marks it in the contact list.
 */
interface DefaultContactTracker {
    /**
     * True when the server config sets the default contact, so the user can't change it.
     */
    var defaultContactLocked: Boolean

    var defaultContact: Contact?

    val defaultContactFlow: SharedFlow<Contact?>

    fun start(coroutineScope: CoroutineScope)

    fun updateContactListAndNotify()
}

package com.seldezo.analytics

import com.seldezo.contacts.ContactList
import com.seldezo.core.Customization

/**
 * Tells on work networks whether the user is an admin of the network ("1" or "0"), unless the
 * event already says so. Consumer accounts and events sent without a contact list are left as
 * they are.
 */
class AdminEventDecorator(
    private val activeContactListProvider: () -> ContactList?,
    private val currentCustomizationProvider: () -> Customization?
) : EventDecorator {
    override fun apply(event: AnalyticsEvent) {
        if (event.hasProperty(KEY_ADMIN)) return
        val customization = currentCustomizationProvider() ?: return
        if (customization.isSeldezo) return
        val contactList = activeContactListProvider() ?: return
        event.addProperty(KEY_ADMIN, AnalyticsUtils.booleanToOneZero(contactList.isAdmin).toString())
    }

    private companion object {
        const val KEY_ADMIN = "admin"
    }
}

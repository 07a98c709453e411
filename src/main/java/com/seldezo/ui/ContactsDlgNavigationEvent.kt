package com.seldezo.ui

import com.seldezo.contacts.Contact
import com.seldezo.core.ContactSelectionSource
import com.seldezo.events.NotificationEvent

/**
 * A navigation that a tab of the contacts screen asks for; ContactsDlg carries it out.
 */
sealed class ContactsDlgNavigationEvent {
    /** Opens the talk screen of a contact picked from the tab [source]. */
    data class ViewContactDetails(val item: Contact, val source: ContactSelectionSource) : ContactsDlgNavigationEvent()

    /** Opens the profile of a contact that isn't in the contact list. */
    data class ViewContactProfile(val accountName: String, val contactType: Int) : ContactsDlgNavigationEvent()

    /** Opens one contact request or channel invitation. */
    data class ViewNotification(val event: NotificationEvent) : ContactsDlgNavigationEvent()

    /** Opens the list of the pending notifications of a kind. */
    data class ViewMultipleNotifications(val kind: Int) : ContactsDlgNavigationEvent()

    /** Opens the import of address book contacts. */
    data object ViewImportAddressbook : ContactsDlgNavigationEvent()

    /** Opens the invitation of coworkers; [source] names where it was asked for. */
    data class ViewInviteCoworkersScreen(val source: String, val title: String) : ContactsDlgNavigationEvent()
}

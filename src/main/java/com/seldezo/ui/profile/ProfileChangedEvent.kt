package com.seldezo.ui.profile

import com.seldezo.client.core.events.EventImpl
import com.seldezo.contacts.Contact
import com.seldezo.contacts.profiles.Profile

/**
 * Profile for a contact was added, changed or removed.
 *
 * @param contact          Passes an instance of the [Contact]. Never `null`.
 * @param isCurrentUserProfile Is this an update for our own user profile?
 * @param oldProfile       Passes the old profile object. May be `null`.
 * @param newProfile       Passes the new profile object. May be `null`.
 *
 */
class ProfileChangedEvent(
    val contact: Contact,
    val oldProfile: Profile?,
    val newProfile: Profile?,
    val isCurrentUserProfile: Boolean = false
) : EventImpl(164)

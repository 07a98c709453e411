package com.seldezo.events;

import com.seldezo.contacts.Contact;
import com.seldezo.contacts.User;
import com.seldezo.recents.Recents;

import java.util.List;

/**
 * Tells which contacts of the contact list changed.
 */
public interface ContactListChangedEvent extends Event {
	boolean allContactsAffected();

	/**
	 * Whether the given contact is affected by this change.
	 */
	boolean find(Contact contact);

	List<Contact> getContacts();

	/**
	 * Whether contacts were added or removed, not only updated.
	 */
	boolean getListChanged();

	/**
	 * The only affected contact if it is a user, otherwise null.
	 */
	User getOnlyUser();

	boolean getThrottlingStatuses();

	boolean hasChannels();

	boolean hasRecents(Recents recents);

	boolean hasUsers();

	boolean isUrgent();
}

/*
 * Records a change to the contact list, either covering all contacts or naming specific ones, plus
 * urgent, list-changed and status-throttling flags. Named contacts stay ordered by
 * ContactListImpl's contact comparator, so addContact and merge insert in place and find does a
 * sorted lookup. Once allContactsAffected is set, the list is dropped or ignored and queries
 * answer as if every contact matched. The list is only read or written under lock.
 */
package com.seldezo.client.core.events;

import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.User;
import com.seldezo.events.ContactListChangedEvent;
import com.seldezo.recents.Recents;
import com.seldezo.utils.Algorithms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListChangedEventImpl extends EventImpl implements ContactListChangedEvent {
	private final Object lock = new Object();
	private boolean allContactsAffected;
	private boolean listChanged;
	/**
	 * Null means no specific contacts; otherwise kept sorted, as sortedListAdd and sortedListFind
	 * need.
	 */
	private List<Contact> contacts;
	private final boolean urgent;
	private final boolean throttlingStatuses;
	
	public ContactListChangedEventImpl(final boolean urgent, final boolean allContactsAffected, final boolean listChanged,
			final boolean throttlingStatuses) {
		super(7);
		this.urgent = urgent;
		this.allContactsAffected = allContactsAffected;
		this.listChanged = listChanged;
		this.throttlingStatuses = throttlingStatuses;
	}

	public ContactListChangedEventImpl(final boolean urgent, final Contact contact, final boolean listChanged,
			final boolean throttlingStatuses) {
		super(7);
		this.urgent = urgent;
		if (contact != null) {
			this.contacts = new ArrayList<Contact>();
			this.contacts.add(contact);
		}
		this.listChanged = listChanged;
		this.throttlingStatuses = throttlingStatuses;
	}

	/**
	 * Sorts the given list in place and keeps it rather than a copy, so later addContact or merge
	 * calls change the caller's list too.
	 */
	public ContactListChangedEventImpl(final boolean urgent, final List<Contact> contacts, final boolean listChanged,
			final boolean throttlingStatuses) {
		super(7);
		this.urgent = urgent;
		if (contacts != null) {
			this.contacts = contacts;
			Collections.sort(this.contacts, ContactListImpl.getContactComparator());
		}
		this.listChanged = listChanged;
		this.throttlingStatuses = throttlingStatuses;
	}

	/**
	 * The contact list is whatever the other event's getContacts returns.
	 */
	public ContactListChangedEventImpl(final ContactListChangedEvent event) {
		super(7);
		this.contacts = event.getContacts();
		this.urgent = event.isUrgent();
		this.allContactsAffected = event.allContactsAffected();
		this.listChanged = event.getListChanged();
		this.throttlingStatuses = event.getThrottlingStatuses();
		this.setForwarded(event.isForwarded());
	}
	
	/**
	 * Skipped once all contacts are affected; otherwise creates the list on first use.
	 */
	public void addContact(final Contact contact) {
		if (this.allContactsAffected) {
			return;
		}
		synchronized (this.lock) {
			if (this.contacts == null) {
				this.contacts = new ArrayList<Contact>();
			}
			Algorithms.sortedListAdd(ContactListImpl.getContactComparator(), this.contacts, contact);
		}
	}

	/**
	 * If the other event covers all contacts, the list is dropped; list-changed is ORed in before
	 * the second early return so it survives that switch. Otherwise this event adopts the other's
	 * list when it has none, else inserts each contact in comparator order, e.g. [A, C] merged
	 * with [B] gives [A, B, C].
	 */
	public void merge(final ContactListChangedEvent event) {
		if (this.allContactsAffected) {
			return;
		}
		if (event.allContactsAffected()) {
			this.allContactsAffected = true;
			synchronized (this.lock) {
				this.contacts = null;
			}
		}
		if (event.getListChanged()) {
			this.listChanged = true;
		}
		if (this.allContactsAffected) {
			return;
		}
		List<Contact> c = event.getContacts();
		synchronized (this.lock) {
			if (this.contacts == null) {
				this.contacts = c;
			} else {
				for (Contact contact : c) {
					Algorithms.sortedListAdd(ContactListImpl.getContactComparator(), this.contacts, contact);
				}
			}
		}
	}
	
	@Override
	public boolean allContactsAffected() {
		return this.allContactsAffected;
	}
	
	@Override
	public boolean find(final Contact contact) {
		if (contact == null) {
			return false;
		}
		if (this.allContactsAffected) {
			return true;
		}
		synchronized (this.lock) {
			if (this.contacts == null) {
				return this.allContactsAffected;
			}
			
			if (Algorithms.sortedListFind(ContactListImpl.getContactComparator(), this.contacts, contact) != null) {
				return true;
			}
			
			// A contact of type 4 matches when the list holds any user
			if (contact.getType() == 4) {
				for (Contact c : contacts) {
					if (c.getType() == 0) {
						return true;
					}
				}
			}

			return false;
		}
	}
	
	/**
	 * Returns a fresh copy, empty when there is no list, so callers cannot alter the event's list.
	 */
	@Override
	public List<Contact> getContacts() {
		synchronized (this.lock) {
			return new ArrayList<Contact>((this.contacts != null) ? this.contacts : Collections.<Contact>emptyList());
		}
	}
	
	@Override
	public boolean getListChanged() {
		return this.listChanged;
	}
	
	/**
	 * Non-null only when exactly one contact is listed and its type is 0, which is cast to User.
	 */
	@Override
	public User getOnlyUser() {
		if (this.allContactsAffected) {
			return null;
		}
		synchronized (this.lock) {
			if (this.contacts != null && this.contacts.size() == 1) {
				Contact c = this.contacts.get(0);
				return (c.getType() == 0) ? (User)c : null;
			}
			return null;
		}
	}
	
	@Override
	public boolean getThrottlingStatuses() {
		return this.throttlingStatuses;
	}
	
	/**
	 * The -1 fills the unused third type slot.
	 */
	@Override
	public boolean hasChannels() {
		return this.allContactsAffected || this.hasContactOfAnyType(1, 3, -1);
	}
	
	/**
	 * Stops at the first listed contact found in recents.
	 */
	@Override
	public boolean hasRecents(final Recents recents) {
		if (this.allContactsAffected) {
			return true;
		}
		synchronized (this.lock) {
			if (this.contacts == null) {
				return this.allContactsAffected;
			}
			for (Contact c : this.contacts) {
				if (recents.hasContact(c)) {
					return true;
				}
			}
			return false;
		}
	}
	
	@Override
	public boolean hasUsers() {
		return this.allContactsAffected || this.hasContactOfAnyType(0, -1, -1);
	}
	
	@Override
	public boolean isUrgent() {
		return this.urgent;
	}
	
	/**
	 * "empty" means no list exists; otherwise contacts are joined by "; ".
	 */
	@Override
	public String toString() {
		if (this.allContactsAffected) {
			return "all";
		}
		synchronized (this.lock) {
			if (this.contacts == null) {
				return "empty";
			}
			StringBuilder result = new StringBuilder();
			for (Contact c : this.contacts) {
				if (result.length() > 0) {
					result.append("; ");
				}
				result.append(c);
			}
			return result.toString();
		}
	}

	/**
	 * With no list it falls back to the all-contacts flag; otherwise returns on the first contact
	 * whose type equals any argument.
	 */
	private boolean hasContactOfAnyType(final int type1, final int type2, final int type3) {
		synchronized (this.lock) {
			if (this.contacts == null) {
				return this.allContactsAffected;
			}
			for (Contact c : this.contacts) {
				int t = c.getType();
				if (t == type1 || t == type2 || t == type3) {
					return true;
				}
			}
			return false;
		}
	}
}

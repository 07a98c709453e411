package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;
import java.util.List;

public class ContactsAddedEvent extends EventImpl {
	private final List<? extends Contact> contacts;

	public ContactsAddedEvent(final List<? extends Contact> contacts) {
		super(52);
		this.contacts = contacts;
	}

	public List<? extends Contact> getContacts() {
		return this.contacts;
	}
}

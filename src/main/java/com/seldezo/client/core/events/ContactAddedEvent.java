package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;

public class ContactAddedEvent extends EventImpl {
	private final Contact contact;

	public ContactAddedEvent(final Contact contact) {
		super(15);
		this.contact = contact;
	}

	public Contact getContact() {
		return this.contact;
	}
}

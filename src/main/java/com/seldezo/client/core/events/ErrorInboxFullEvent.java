package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;

public class ErrorInboxFullEvent extends EventImpl {
	private final Contact contact;

	public ErrorInboxFullEvent(final Contact contact) {
		super(105);
		this.contact = contact;
	}

	public Contact getContact() {
		return this.contact;
	}
}

package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;

public class ErrorOfflineLimitEvent extends EventImpl {
	private final Contact contact;

	public ErrorOfflineLimitEvent(final Contact contact) {
		super(104);
		this.contact = contact;
	}

	public Contact getContact() {
		return this.contact;
	}
}

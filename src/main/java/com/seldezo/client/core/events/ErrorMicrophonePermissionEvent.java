package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;

public class ErrorMicrophonePermissionEvent extends EventImpl {
	private final Contact contact;

	public ErrorMicrophonePermissionEvent(final Contact contact) {
		super(33);
		this.contact = contact;
	}

	public Contact getContact() {
		return this.contact;
	}
}

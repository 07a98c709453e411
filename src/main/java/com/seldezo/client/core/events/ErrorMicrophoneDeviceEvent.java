package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;

public class ErrorMicrophoneDeviceEvent extends EventImpl {
	private final Contact contact;

	public ErrorMicrophoneDeviceEvent(final Contact contact) {
		super(78);
		this.contact = contact;
	}

	public Contact getContact() {
		return this.contact;
	}
}

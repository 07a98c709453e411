package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;
import com.seldezo.events.SelectedContactChangedEvent;

public class SelectedContactChangedEventImpl extends EventImpl implements SelectedContactChangedEvent {
	private final Contact contact;

	public SelectedContactChangedEventImpl(final Contact contact) {
		super(181);
		this.contact = contact;
	}

	@Override
	public Contact getContact() {
		return this.contact;
	}
}

package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;
import com.seldezo.events.MessageOutStartAttemptEvent;
import com.seldezo.messages.MessageOutContext;

public class MessageOutStartAttemptEventImpl extends EventImpl implements MessageOutStartAttemptEvent {
	private final Contact contact;
	private final MessageOutContext message;

	public MessageOutStartAttemptEventImpl(final Contact contact, final MessageOutContext message) {
		super(71);
		this.contact = contact;
		this.message = message;
	}

	@Override
	public Contact getContact() {
		return this.contact;
	}

	public MessageOutContext getMessage() {
		return this.message;
	}
}

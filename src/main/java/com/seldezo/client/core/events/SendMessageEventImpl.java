package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;
import com.seldezo.events.SendMessageEvent;

public class SendMessageEventImpl extends EventImpl implements SendMessageEvent {
	private final Contact contact;
	private final int messageType;
	private final boolean success;

	public SendMessageEventImpl(final Contact contact, final int messageType, final boolean success) {
		super(210);
		this.contact = contact;
		this.messageType = messageType;
		this.success = success;
	}

	public Contact getContact() {
		return this.contact;
	}

	@Override
	public int getMessageType() {
		return this.messageType;
	}

	@Override
	public boolean getSuccess() {
		return this.success;
	}
}

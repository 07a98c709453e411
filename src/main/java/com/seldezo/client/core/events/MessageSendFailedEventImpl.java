package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;
import com.seldezo.core.permissions.PermissionError;
import com.seldezo.events.MessageSendFailedEvent;
import com.seldezo.pttbuttons.PttButtonType;

public class MessageSendFailedEventImpl extends EventImpl implements MessageSendFailedEvent {
	private final Contact contact;
	private final PermissionError permissionError;
	private final PttButtonType source;

	public MessageSendFailedEventImpl(final Contact contact, final PermissionError permissionError, final PttButtonType source) {
		super(82);
		this.contact = contact;
		this.permissionError = permissionError;
		this.source = source;
	}

	@Override
	public Contact getContact() {
		return this.contact;
	}

	@Override
	public PermissionError getPermissionError() {
		return this.permissionError;
	}

	@Override
	public PttButtonType getSource() {
		return this.source;
	}
}

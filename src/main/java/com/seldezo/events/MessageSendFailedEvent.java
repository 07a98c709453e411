package com.seldezo.events;

import com.seldezo.contacts.Contact;
import com.seldezo.core.permissions.PermissionError;
import com.seldezo.pttbuttons.PttButtonType;

public interface MessageSendFailedEvent extends Event {
	Contact getContact();

	PermissionError getPermissionError();

	/**
	 * The button that started the failed message.
	 */
	PttButtonType getSource();
}

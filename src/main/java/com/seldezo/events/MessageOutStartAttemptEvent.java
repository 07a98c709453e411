package com.seldezo.events;

import com.seldezo.contacts.Contact;

public interface MessageOutStartAttemptEvent extends Event {
	Contact getContact();
}

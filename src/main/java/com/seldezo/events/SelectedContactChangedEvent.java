package com.seldezo.events;

import com.seldezo.contacts.Contact;

public interface SelectedContactChangedEvent extends Event {
	Contact getContact();
}

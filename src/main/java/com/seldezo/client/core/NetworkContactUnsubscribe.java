package com.seldezo.client.core;

import com.seldezo.contacts.Contact;
import com.seldezo.network.NetworkCoreEnvironment;

import java.util.Collections;

/**
 * Stops the status updates of one contact.
 */
public class NetworkContactUnsubscribe extends NetworkContactsUnsubscribe {
	public NetworkContactUnsubscribe(NetworkCoreEnvironment environment, Contact contact) {
		super(environment, contact != null ? Collections.singletonList(contact) : null);
	}
}

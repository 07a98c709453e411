package com.seldezo.client.core.events;

/**
 * The contact list of the account was loaded or replaced.
 */
public class ContactListEvent extends EventImpl {
	public ContactListEvent() {
		super(6);
	}
}

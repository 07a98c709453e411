package com.seldezo.client.core.events;

import com.seldezo.contacts.Adhoc;

public class AdhocUsersLeftEventImpl extends EventImpl {
	private final Adhoc adhoc;
	private final String[] users;

	public AdhocUsersLeftEventImpl(final Adhoc adhoc, final String[] users) {
		super(192);
		this.adhoc = adhoc;
		this.users = users;
	}

	public Adhoc getAdhoc() {
		return this.adhoc;
	}

	public String[] getUsers() {
		return this.users;
	}
}

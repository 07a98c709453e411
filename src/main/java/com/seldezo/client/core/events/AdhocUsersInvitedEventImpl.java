package com.seldezo.client.core.events;

import com.seldezo.contacts.Adhoc;

public class AdhocUsersInvitedEventImpl extends EventImpl {
	private final Adhoc adhoc;
	private final String[] users;

	public AdhocUsersInvitedEventImpl(final Adhoc adhoc, final String[] users) {
		super(191);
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

package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;

/**
 * A history download for a contact started; a silent one shows no progress.
 */
public class HistoryDownloadStartedEvent extends EventImpl {
	private final Contact contact;
	private final boolean silent;

	public HistoryDownloadStartedEvent(final Contact contact, final boolean silent) {
		super(132);
		this.contact = contact;
		this.silent = silent;
	}

	public Contact getContact() {
		return this.contact;
	}

	public boolean isSilent() {
		return this.silent;
	}
}

package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;

/**
 * The metadata of a history download arrived.
 */
public class HistoryDownloadMetadataEvent extends EventImpl {
	private final Contact contact;
	private final boolean silent;

	public HistoryDownloadMetadataEvent(final Contact contact, final boolean silent) {
		super(134);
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

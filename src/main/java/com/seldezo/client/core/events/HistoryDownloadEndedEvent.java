package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;

/**
 * A history download ended. Result codes: 0 - error, 1 - empty, 2 - coming soon, 3 - done.
 */
public class HistoryDownloadEndedEvent extends EventImpl {
	private final Contact contact;
	private final boolean silent;
	private final int result;

	public HistoryDownloadEndedEvent(final Contact contact, final boolean silent, final int result) {
		super(133);
		this.contact = contact;
		this.silent = silent;
		this.result = result;
	}

	public Contact getContact() {
		return this.contact;
	}

	public boolean isSilent() {
		return this.silent;
	}

	public int getResult() {
		return this.result;
	}
}

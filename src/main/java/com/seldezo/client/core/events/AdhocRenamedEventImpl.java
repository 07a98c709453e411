package com.seldezo.client.core.events;

import com.seldezo.contacts.Adhoc;

public class AdhocRenamedEventImpl extends EventImpl {
	private final Adhoc adhoc;

	public AdhocRenamedEventImpl(final Adhoc adhoc) {
		super(190);
		this.adhoc = adhoc;
	}

	public Adhoc getAdhoc() {
		return this.adhoc;
	}
}

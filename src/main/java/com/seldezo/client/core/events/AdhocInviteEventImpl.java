package com.seldezo.client.core.events;

import com.seldezo.contacts.Adhoc;

/**
 * An invitation to an ad hoc channel arrived.
 */
public class AdhocInviteEventImpl extends EventImpl {
	private final Adhoc adhoc;

	public AdhocInviteEventImpl(final Adhoc adhoc) {
		super(189);
		this.adhoc = adhoc;
	}

	public Adhoc getAdhoc() {
		return this.adhoc;
	}
}

package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;

/**
 * The channel takes messages only from users with a verified phone number.
 */
public class VerifiedPhoneRequiredEvent extends EventImpl {
	private final Channel channel;

	public VerifiedPhoneRequiredEvent(final Channel channel) {
		super(123);
		this.channel = channel;
	}

	public Channel getChannel() {
		return this.channel;
	}
}

package com.seldezo.client.core.events;

import com.seldezo.accounts.Account;

/**
 * A sign-in started; a reconnect keeps the contact selection.
 */
public class SignInStartedEvent extends EventImpl {
	public final boolean reconnecting;
	public final Account account;

	public SignInStartedEvent(final boolean reconnecting, final Account account) {
		super(0);
		this.reconnecting = reconnecting;
		this.account = account;
	}
}

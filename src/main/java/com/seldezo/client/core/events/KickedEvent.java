package com.seldezo.client.core.events;

import com.seldezo.accounts.Account;

/**
 * The server signed the account out.
 */
public class KickedEvent extends EventImpl {
	private final Account account;

	public KickedEvent(final Account account) {
		super(23);
		this.account = account;
	}

	public Account getAccount() {
		return this.account;
	}
}

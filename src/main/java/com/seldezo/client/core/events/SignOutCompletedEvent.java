package com.seldezo.client.core.events;

import com.seldezo.accounts.Account;

/**
 * A soft sign-out (the client signs in again when it can) keeps the notifications.
 */
public class SignOutCompletedEvent extends EventImpl {
	private final boolean soft;
	private final boolean keepLogin;
	private final Account account;

	public SignOutCompletedEvent(final boolean soft, final boolean keepLogin, final Account account) {
		super(22);
		this.soft = soft;
		this.keepLogin = keepLogin;
		this.account = account;
	}

	public boolean isSoft() {
		return this.soft;
	}

	public boolean getKeepLogin() {
		return this.keepLogin;
	}

	public Account getAccount() {
		return this.account;
	}

	public boolean getKeepNotifications() {
		return this.soft;
	}
}

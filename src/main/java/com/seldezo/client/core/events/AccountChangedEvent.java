package com.seldezo.client.core.events;

import com.seldezo.core.SignInType;

/**
 * The signed-in account is another one than before.
 */
public class AccountChangedEvent extends EventImpl {
	private final SignInType signInType;

	public AccountChangedEvent(final SignInType signInType) {
		super(188);
		this.signInType = signInType;
	}

	public SignInType getSignInType() {
		return this.signInType;
	}
}

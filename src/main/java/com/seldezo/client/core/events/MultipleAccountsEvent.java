package com.seldezo.client.core.events;

import java.util.List;

/**
 * The login server found several accounts for the sign-in; the user picks one.
 */
public class MultipleAccountsEvent extends EventImpl {
	private final List<String> accountNames;

	public MultipleAccountsEvent(final List<String> accountNames) {
		super(209);
		this.accountNames = accountNames;
	}

	public List<String> getAccountNames() {
		return this.accountNames;
	}
}

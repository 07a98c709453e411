package com.seldezo.client.core.events;

import com.seldezo.accounts.Account;
import com.seldezo.network.LoginException;

import java.util.List;

/**
 * The login server found several accounts for the credentials (error code 36); the names let the
 * user pick one.
 */
public class LoginMultipleAccountsException extends LoginException {
	private final List<String> accountNames;

	public LoginMultipleAccountsException(final String errorCode, final String errorText, final Account account,
			final List<String> accountNames) {
		super(36, errorCode, errorText, account);
		this.accountNames = accountNames;
	}

	public List<String> getAccountNames() {
		return this.accountNames;
	}
}

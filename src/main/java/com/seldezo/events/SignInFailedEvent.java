package com.seldezo.events;

import com.seldezo.accounts.Account;
import com.seldezo.core.SignInType;
import com.seldezo.core.analytics.SignInMethod;

public interface SignInFailedEvent extends Event {
	int getErrorCode();

	String getErrorText();

	/**
	 * A copy of the account that failed to sign in.
	 */
	Account getAccount();

	SignInType getSignInType();

	SignInMethod getSignInMethod();
}

package com.seldezo.client.core.events;

import com.seldezo.accounts.Account;
import com.seldezo.core.SignInType;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.events.SignInFailedEvent;

public class SignInFailedEventImpl extends EventImpl implements SignInFailedEvent {
	private final int errorCode;
	private final String errorText;
	private final Account account;
	private final SignInType signInType;
	private final SignInMethod signInMethod;

	public SignInFailedEventImpl(final int errorCode, final String errorText, final Account account, final SignInType signInType, final SignInMethod signInMethod) {
		super(2);
		this.errorCode = errorCode;
		this.errorText = errorText;
		this.account = account;
		this.signInType = signInType;
		this.signInMethod = signInMethod;
	}

	@Override
	public int getErrorCode() {
		return this.errorCode;
	}

	@Override
	public String getErrorText() {
		return this.errorText;
	}

	@Override
	public Account getAccount() {
		return this.account;
	}

	@Override
	public SignInType getSignInType() {
		return this.signInType;
	}

	@Override
	public SignInMethod getSignInMethod() {
		return this.signInMethod;
	}
}

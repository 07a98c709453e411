/*
 * Reports a finished sign-in for an account, noting whether it was a reconnect. Sign-in context,
 * type and workflow are optional: the two-argument constructor leaves all three null, so readers
 * of those getters must handle null. Every field is final and set once in a constructor.
 */
package com.seldezo.client.core.events;

import com.seldezo.accounts.Account;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.events.SignInCompletedEvent;

public class SignInCompletedEventImpl extends EventImpl implements SignInCompletedEvent {
	private final Account account;
	private final boolean reconnecting;
	private final SignInContext signInContext;
	private final SignInType signInType;
	private final SignInWorkflow signInWorkflow;

	public SignInCompletedEventImpl(final Account account, final boolean reconnecting) {
		super(1);
		this.account = account;
		this.reconnecting = reconnecting;
		this.signInContext = null;
		this.signInType = null;
		this.signInWorkflow = null;
	}
	
	/**
	 * Used when the sign-in details are known; any of the three may still be passed as null.
	 */
	public SignInCompletedEventImpl(final Account account, final boolean reconnecting, SignInContext signInContext, SignInType signInType, SignInWorkflow signInWorkflow) {
		super(1);
		this.account = account;
		this.reconnecting = reconnecting;
		this.signInContext = signInContext;
		this.signInType = signInType;
		this.signInWorkflow = signInWorkflow;
	}
	
	@Override
	public Account getAccount() {
		return this.account;
	}
	
	@Override
	public SignInContext getSignInContext() {
		return signInContext;
	}

	@Override
	public SignInType getSignInType() {
		return signInType;
	}

	@Override
	public SignInWorkflow getSignInWorkflow() {
		return signInWorkflow;
	}

	@Override
	public boolean isReconnecting() {
		return reconnecting;
	}
}

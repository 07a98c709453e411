package com.seldezo.events;

import com.seldezo.accounts.Account;
import com.seldezo.core.SignInType;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.analytics.SignInContext;

public interface SignInCompletedEvent extends Event {
	Account getAccount();

	SignInContext getSignInContext();

	SignInType getSignInType();

	SignInWorkflow getSignInWorkflow();

	boolean isReconnecting();
}

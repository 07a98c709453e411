package com.seldezo.events;

import com.seldezo.core.SignInParams;
import com.seldezo.core.SignOutWorkflow;

public interface SignOutStartedEvent extends Event {
	/**
	 * Whether the sign-out keeps the data because the client signs in again right after.
	 */
	boolean getReconnecting();

	SignOutWorkflow getWorkflow();

	/**
	 * Runs once a sign-out held by its workflow may go on, or null.
	 */
	Runnable getRunWhenComplete();

	/**
	 * The sign-in to start after the held sign-out, or null.
	 */
	SignInParams getSignInParams();
}

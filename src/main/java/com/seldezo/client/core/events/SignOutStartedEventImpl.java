package com.seldezo.client.core.events;

import com.seldezo.core.SignInParams;
import com.seldezo.core.SignOutWorkflow;
import com.seldezo.events.SignOutStartedEvent;

public class SignOutStartedEventImpl extends EventImpl implements SignOutStartedEvent {
	private final boolean reconnecting;
	private final SignOutWorkflow workflow;
	private final Runnable runWhenComplete;
	private final SignInParams signInParams;

	public SignOutStartedEventImpl(final boolean reconnecting, final SignOutWorkflow workflow, final Runnable runWhenComplete, final SignInParams signInParams) {
		super(21);
		this.reconnecting = reconnecting;
		this.workflow = workflow;
		this.runWhenComplete = runWhenComplete;
		this.signInParams = signInParams;
	}

	@Override
	public boolean getReconnecting() {
		return this.reconnecting;
	}

	@Override
	public SignOutWorkflow getWorkflow() {
		return this.workflow;
	}

	@Override
	public Runnable getRunWhenComplete() {
		return this.runWhenComplete;
	}

	@Override
	public SignInParams getSignInParams() {
		return this.signInParams;
	}
}

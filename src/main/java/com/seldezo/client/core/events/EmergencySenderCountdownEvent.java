package com.seldezo.client.core.events;

/**
 * One tick of the countdown before an outgoing emergency starts.
 */
public class EmergencySenderCountdownEvent extends EventImpl {
	private final long remainingSeconds;

	public EmergencySenderCountdownEvent(final long remainingSeconds) {
		super(151);
		this.remainingSeconds = remainingSeconds;
	}

	public long remainingSeconds() {
		return this.remainingSeconds;
	}
}

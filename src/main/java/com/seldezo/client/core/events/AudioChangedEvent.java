package com.seldezo.client.core.events;

/**
 * The audio route or its state changed.
 */
public class AudioChangedEvent extends EventImpl {
	private final boolean enabled;

	public AudioChangedEvent(final boolean enabled) {
		super(109);
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}

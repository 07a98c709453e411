package com.seldezo.client.core.events;

import com.seldezo.emergency.EmergencyButtonType;

/**
 * The emergency countdown of the given button should start on screen.
 */
public class EmergencyShouldStartCountdownEvent extends EventImpl {
	private final EmergencyButtonType buttonType;

	public EmergencyShouldStartCountdownEvent(final EmergencyButtonType buttonType) {
		super(203);
		this.buttonType = buttonType;
	}

	public EmergencyButtonType getButtonType() {
		return this.buttonType;
	}
}

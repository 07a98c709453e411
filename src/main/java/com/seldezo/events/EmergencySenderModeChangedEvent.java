package com.seldezo.events;

public interface EmergencySenderModeChangedEvent extends Event {
	boolean getInEmergencyMode();
}

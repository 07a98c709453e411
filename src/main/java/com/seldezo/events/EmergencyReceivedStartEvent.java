package com.seldezo.events;

public interface EmergencyReceivedStartEvent extends Event {
	String getEmergencyId();
}

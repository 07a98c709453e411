package com.seldezo.client.core.events;

/**
 * A voice message was received or sent, for the first-message tracking of the service.
 */
public class TrackerEvent extends EventImpl {
	public enum TrackerEventType {
		ACTION_MESSAGE_IN,
		ACTION_MESSAGE_OUT
	}

	public final TrackerEventType eventType;
	public final long durationMs;
	/**
	 * Set when the other side is a bot rather than a person.
	 */
	public final boolean automated;

	public TrackerEvent(final TrackerEventType eventType, final long durationMs, final boolean automated) {
		super(49);
		this.eventType = eventType;
		this.durationMs = durationMs;
		this.automated = automated;
	}
}

package com.seldezo.client.core;

import com.seldezo.client.core.events.EventImpl;
import com.seldezo.core.EventBus;

/**
 * Sends an event that carries nothing but its type code.
 */
public final class EventSender {
	private EventSender() {
	}

	public static void send(int type, EventBus bus) {
		bus.sendEvent(new EventImpl(type));
	}
}

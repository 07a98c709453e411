package com.seldezo.events;

/**
 * An event posted on the PTT bus. The type code tells listeners which event it is and what
 * interface it can be cast to.
 */
public interface Event {
	int getType();

	/**
	 * Merges a later event of the same type into this one while both wait to be posted lazily.
	 */
	void join(Event event);

	/**
	 * Whether the event was already handed on between the bus and the client.
	 */
	boolean isForwarded();

	void setForwarded(boolean value);
}

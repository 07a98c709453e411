package com.seldezo.client.core.events;

/**
 * The username of the signed-in account changed.
 */
public class UsernameChangedEvent extends EventImpl {
	public UsernameChangedEvent() {
		super(212);
	}
}

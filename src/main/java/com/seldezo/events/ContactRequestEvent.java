package com.seldezo.events;

public interface ContactRequestEvent extends NotificationEvent {
	/**
	 * Name of the user who asked to be added.
	 */
	String getContact();
}

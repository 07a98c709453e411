package com.seldezo.events;

public interface NotificationDismissedEvent extends Event {
	String getContactId();
}

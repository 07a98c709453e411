package com.seldezo.notifications;

import com.seldezo.events.NotificationEvent;

/**
 * Keeps the notification events (such as contact invitations) received from the server.
 */
public interface NotificationEventManager extends NotificationManager {
	/**
	 * Returns false when the event was already known.
	 */
	boolean add(NotificationEvent event);
}

package com.seldezo.events;

/**
 * An event that is also kept as a user notification (contact request, channel invitation).
 */
public interface NotificationEvent extends Event {
	String getId();

	int getNotificationType();

	long getTimeStamp();

	/**
	 * Whether the user has not seen the notification yet.
	 */
	boolean isNew();

	void setNew(boolean value);
}

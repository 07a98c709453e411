package com.seldezo.recents;

import com.seldezo.contacts.BaseContact;

/**
 * Tells its listener when the time label of the bound recent item needs to be refreshed.
 */
public interface RecentsTimer {
	void setRecent(BaseContact recent);

	void setEvents(RecentsTimerEvents events);

	void stop();
}

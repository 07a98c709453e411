package com.seldezo.events;

import com.seldezo.messages.Message;

/**
 * A received message (alert, text, location, image) together with its history item id.
 */
public interface MessageEvent extends Event {
	Message getMessage();

	String getHistoryId();
}

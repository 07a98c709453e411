package com.seldezo.events;

/**
 * Result of sending a message that is not audio (alert 2, image 8, location 512, text 4096).
 */
public interface SendMessageEvent extends Event {
	int getMessageType();

	boolean getSuccess();
}

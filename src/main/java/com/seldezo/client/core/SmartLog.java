package com.seldezo.client.core;

import com.seldezo.core.Logger;

/**
 * Writes a log line made of a text and a value, e.g. "(SMART) Starting to unblock channel Sales".
 */
public final class SmartLog {
	private SmartLog() {
	}

	public static void write(String text, Object value, Logger logger) {
		logger.write(text + value);
	}
}

package com.seldezo.client.core;

import com.seldezo.core.Logger;

/**
 * Logs a channel admin action, e.g. "(ADMIN) Blocked user bob in Sales".
 */
public final class AdminLog {
	private AdminLog() {
	}

	public static void write(String action, String userName, String preposition, Object channel, Logger logger) {
		logger.write("(ADMIN) " + action + userName + preposition + channel);
	}
}

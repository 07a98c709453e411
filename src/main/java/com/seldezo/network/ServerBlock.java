package com.seldezo.network;

import com.seldezo.util.TimeHelper;

/**
 * Remembers an incoming command (connection id and confirmation id) for a while, so that the
 * server's retransmissions of it are dropped.
 */
public class ServerBlock {
	private static final long LIFETIME_MS = 60000L;

	private final String id;
	private final String message;
	private final long created = TimeHelper.getTickCount();

	public ServerBlock(String id, String message) {
		this.id = id;
		this.message = message;
	}

	public boolean matches(String id, String message) {
		return this.id.equals(id) && this.message.equals(message);
	}

	public boolean isExpired() {
		return TimeHelper.getTickCount() - created > LIFETIME_MS;
	}
}

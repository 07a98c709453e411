package com.seldezo.client.core.events;

/**
 * Asks the talk screen to open the history page; the flag focuses the text input.
 */
public class OpenHistoryEventImpl extends EventImpl {
	private final boolean historyId;

	public OpenHistoryEventImpl(final boolean historyId) {
		super(149);
		this.historyId = historyId;
	}

	public boolean getHistoryId() {
		return this.historyId;
	}
}

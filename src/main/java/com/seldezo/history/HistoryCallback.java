package com.seldezo.history;

/**
 * Told when an item of the history is marked read.
 */
public interface HistoryCallback {
	void onHistoryItemRead(HistoryItem item);
}

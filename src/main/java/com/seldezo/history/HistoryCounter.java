package com.seldezo.history;

/**
 * Counts an item towards a history page: a negative count leaves the item out.
 */
public interface HistoryCounter {
	int count(HistoryItem item);
}

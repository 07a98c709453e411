package com.seldezo.history;

import com.seldezo.contacts.Contact;

import java.util.List;

/**
 * The client's listener of one history: loading, changes, retries and downloaded images.
 */
public interface HistoryEvents {
	void onHistoryLoadingStarted(History history);

	void onHistoryLoadingCompleted(History history);

	void onHistoryClosed(History history);

	void onHistoryChanged(History history, List<? extends HistoryItem> added, List<? extends HistoryItem> removed, List<? extends HistoryItem> changed);

	void onHistoryItemsRewritten(History history, List<? extends HistoryItem> items);

	void onHistoryPendingItemsLoaded(History history, List<? extends HistoryItem> items);

	void onHistoryPendingDeliveryItemsLoaded(History history, List<? extends HistoryItem> items);

	void onHistoryResend(History history, HistoryItem item);

	void onHistoryRetry(History history, HistoryItem item, boolean preserveChat);

	void onHistoryImage(History history, HistoryItem item, byte[] data, boolean preview, String mime);

	Contact onHistoryFindContact(HistoryItem item);
}

package com.seldezo.client.history;

import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryDataStorage;
import com.seldezo.utils.Int;

import java.util.List;

/**
 * The index of the history items (their fields without the audio and image data), and the
 * lookups of an item by its keys.
 */
public interface HistoryIndexStorage {
	/**
	 * The id and timestamp of an item found in the index.
	 */
	class Key {
		public String id;
		public long timestamp;
	}

	void init(String basePath);

	/**
	 * Loads every item; the counters get the number of items of each kind.
	 */
	List<HistoryItemImpl> loadItems(Crypto crypto, Int audioCount, Int alertCount, Int imageCount, Int otherCount,
			Int locationCount, Int textCount, Int emergencyCount);

	void close();

	void delete();

	Key findById(String id);

	Key findByUumid(String uumId);

	void addItem(HistoryItemImpl item, HistoryDataStorage dataStorage, HistoryImageStorage imageStorage);

	void deleteItems(List<HistoryItemImpl> toDelete);

	void updateItem(HistoryItemImpl item);

	Key findByTimestamp(String contactName, boolean contactType, int type, long timestamp, String author);

	Key findByServerId(String contactName, boolean contactType, int type, int inOut, String serverId);

	Key findByRecordingHash(String contactName, boolean contactType, int type, int inOut, String recordingHash);

	Key findByEmergencyId(String contactName, boolean contactType, int type, int inOut, String emergencyId);

	Key findByDispatchCallId(String contactName, boolean contactType, int type, int inOut, long stopTimestamp,
			String channelName, long startTimestamp);
}

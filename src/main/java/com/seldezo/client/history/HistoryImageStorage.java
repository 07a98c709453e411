package com.seldezo.client.history;

import com.seldezo.history.HistoryImageData;
import com.seldezo.history.HistoryImageEvents;
import com.seldezo.history.HistoryItem;
import com.seldezo.util.Bool;

import java.util.Map;

/**
 * The files of the history pictures: the image and its thumbnail, per history item.
 */
public interface HistoryImageStorage {
	void init(String basePath);

	void open();

	void delete();

	void clear();

	/**
	 * Stores the image and its thumbnail; the map tells, per stored file, whether it was written.
	 */
	Map<String, Bool> saveImage(HistoryItem item, byte[] image, byte[] thumbnail);

	void deleteImage(HistoryItemImage item);

	long getSize();

	HistoryImageData getImage(HistoryItem item, boolean thumbnail);

	/**
	 * Loads the image in the background and reports it to the observer; false when there is none.
	 */
	boolean loadImage(HistoryItem message, boolean large, HistoryImageEvents observer);
}

package com.seldezo.history;

import com.seldezo.core.images.ReferencedImage;

/**
 * Receives a history image (full size or thumbnail) read from storage or from the picture cache.
 */
public interface HistoryImageEvents {
	/**
	 * Asked before the read: false skips it.
	 */
	boolean onHistoryItemImageCheck(String id, boolean large);

	void onHistoryItemImageReady(String id, ReferencedImage image, boolean large);

	void onHistoryItemImageReady(String id, byte[] data, boolean large, String path);

	void onHistoryItemImageError(String id, boolean large);
}

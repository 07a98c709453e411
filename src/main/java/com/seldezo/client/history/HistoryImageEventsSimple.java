/*
 * No-op HistoryImageEvents: the check callback always answers true, and both ready callbacks and
 * the error callback ignore their arguments.
 */
package com.seldezo.client.history;

import com.seldezo.core.images.ReferencedImage;
import com.seldezo.history.HistoryImageEvents;

/**
 * Simple empty implementation of {@link HistoryImageEvents}.
 */
public class HistoryImageEventsSimple implements HistoryImageEvents {

	@Override
	public boolean onHistoryItemImageCheck(String id, boolean large) {
		// Returning true lets every image check proceed.
		return true;
	}

	@Override
	public void onHistoryItemImageReady(String id, ReferencedImage data, boolean large) {
		// Empty
	}

	@Override
	public void onHistoryItemImageReady(String id, byte[] data, boolean large, String path) {
		// Empty
	}

	@Override
	public void onHistoryItemImageError(String id, boolean large) {
		// Empty
	}
	
}

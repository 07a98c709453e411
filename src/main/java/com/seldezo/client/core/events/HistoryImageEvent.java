package com.seldezo.client.core.events;

import com.seldezo.history.HistoryItem;

/**
 * An image of a history item was loaded; a preview is the small one.
 */
public class HistoryImageEvent extends EventImpl {
	private final HistoryItem item;
	private final byte[] imageData;
	private final boolean preview;
	private final String imagePath;

	public HistoryImageEvent(final HistoryItem item, final byte[] imageData, final boolean preview, final String imagePath) {
		super(44);
		this.item = item;
		this.imageData = imageData;
		this.preview = preview;
		this.imagePath = imagePath;
	}

	public HistoryItem getItem() {
		return this.item;
	}

	public byte[] getImageData() {
		return this.imageData;
	}

	public String getImagePath() {
		return this.imagePath;
	}

	public boolean isImageLarge() {
		return !this.preview;
	}
}

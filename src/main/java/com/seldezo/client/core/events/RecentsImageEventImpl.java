package com.seldezo.client.core.events;

import com.seldezo.contacts.Recent;
import com.seldezo.events.RecentsImageEvent;

public class RecentsImageEventImpl extends EventImpl implements RecentsImageEvent {
	private final Recent item;
	private final byte[] imageData;
	private final boolean placeholder;
	private final String imagePath;

	public RecentsImageEventImpl(final Recent item, final byte[] imageData, final boolean placeholder, final String imagePath) {
		super(57);
		this.item = item;
		this.imageData = imageData;
		this.placeholder = placeholder;
		this.imagePath = imagePath;
	}

	@Override
	public Recent getItem() {
		return this.item;
	}

	@Override
	public byte[] getImageData() {
		return this.imageData;
	}

	@Override
	public String getImagePath() {
		return this.imagePath;
	}

	@Override
	public boolean isImageLarge() {
		return !this.placeholder;
	}
}

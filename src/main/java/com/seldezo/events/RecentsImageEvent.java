package com.seldezo.events;

import com.seldezo.contacts.Recent;

/**
 * A picture of a recent item was loaded.
 */
public interface RecentsImageEvent extends Event {
	Recent getItem();

	byte[] getImageData();

	/**
	 * False when the data is only a small placeholder.
	 */
	boolean isImageLarge();

	String getImagePath();
}

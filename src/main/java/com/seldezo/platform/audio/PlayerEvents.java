package com.seldezo.platform.audio;

/**
 * What a player asks of its owner: decoded audio to play and notice of where playback stands.
 */
public interface PlayerEvents {

	/**
	 * The next 16-bit samples, or null when there are no more.
	 */
	short[] getNextSamples();

	/**
	 * The next 8-bit samples, or null when there are no more.
	 */
	byte[] getNextData();

	void onPlayerStart();

	void onPlayerStop();

	void onPlayerError();
}

package com.seldezo.audio;

import com.seldezo.wearable.Wearable;

/**
 * Decodes voice packets and plays them. Packets are pulled from the {@link DecoderListener}.
 */
public interface Decoder {

	String getName();

	void init(Wearable wearable);

	void prepareAsync(byte[] data, int gain, boolean meter);

	/**
	 * Decodes every packet the listener hands out, on the calling thread, without playing them.
	 */
	void decodeSync(byte[] data, int gain, boolean meter, Object context);

	/**
	 * A packet that stands in for one lost on the way, or null when none can be made.
	 */
	byte[] getMissingPacket();

	void start();

	void stop();

	void pause();

	void resume();

	boolean getStarted();

	int getPosition();

	int getLevel();

	AudioLevelMeter getMeter();

	boolean isOverloaded();

	Object getContext();

	void setContext(Object context);

	void setListener(DecoderListener listener);

	void setPlayerListener(PlayerListener listener, Object context);

	void setGain(int gain);

	void setAudioVolume(int volume);

	void setMuted(boolean value);

	void setPacketDuration(int packetDuration);

	void setSenderUsedAGC(boolean used);

	void setTempo(double tempo);

	void applySettingsForUser(String username);
}

package com.seldezo.audio;

/**
 * Plays decoded samples pulled from its owner.
 */
public interface Player {

	boolean prepare(int channels, int sampleRate, int bitDepth, int frameSize, boolean flag);

	void start();

	void stop();

	void pause();

	void resume();

	void reset();

	boolean isPlaying();

	int getPosition();

	void setMuted(boolean muted);

	void setDeviceVolume(int value);

	void setStreamVolume(int value);

	void setTempo(double tempo);

	void setPlayerListener(PlayerListener listener, Object context);

	void applySettingsForUser(String username);
}

package com.seldezo.audio;

import com.seldezo.wearable.Wearable;

/**
 * Records from a {@link Recorder} and hands encoded packets to its {@link EncoderListener}.
 */
public interface Encoder {

	/**
	 * The codec id, see {@link CodecFactory}.
	 */
	int getId();

	String getName();

	void setListener(EncoderListener listener);

	void init(Wearable wearable);

	/**
	 * Attaches to the recorder a vox detector already runs, encoding data first.
	 */
	void initInVoxMode(short[] data);

	boolean prepareAsync(int gainDb, boolean vox);

	void start();

	void stop();

	void reset();

	Recorder getRecorder();

	Recorder createRecorder();

	boolean containsAudio();

	byte[] getHeader();

	int getSampleRate();

	int getFrameDuration();

	int getPacketDuration();

	int getPacketsPerSecond();

	int getBufferSampleCount();

	int getLevel();

	boolean isAGCEnabled();

	boolean isNoiseSuppressionEnabled();

	/**
	 * The settings this encoder runs with, to build the same encoder later.
	 */
	EncoderConfig saveConfig();
}

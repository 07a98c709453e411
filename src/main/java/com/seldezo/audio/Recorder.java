package com.seldezo.audio;

/**
 * Captures audio samples. {@link #prepare} opens the source and reports onRecordReady;
 * {@link #start} delivers buffers of the prepared frame size until {@link #stop}.
 */
public interface Recorder {

	void addEvents(RecorderEvents events);

	boolean prepare(int sampleRate, int frameSize, boolean vox, boolean noiseSuppression, boolean agc);

	void start();

	void stop();

	RecorderState getState();

	int getSampleRate();

	/**
	 * Level of the last buffer, 0 to 100.
	 */
	int getLevel();
}

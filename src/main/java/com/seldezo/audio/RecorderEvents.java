package com.seldezo.audio;

/**
 * Receives the samples and state changes of a {@link Recorder}. Listeners with a higher priority
 * get each buffer first.
 */
public interface RecorderEvents {

	int getPriority(Recorder recorder);

	void onRecordReady(Recorder recorder, int sampleRate);

	void onRecordStart(Recorder recorder);

	void onRecordData(Recorder recorder, short[] data);

	void onRecordEnd(Recorder recorder);

	void onRecordError(Recorder recorder);

	void onRecordInitError(Recorder recorder);

	void onRecordPermissionError(Recorder recorder);
}

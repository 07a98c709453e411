package com.seldezo.platform.audio;

/**
 * Recurrent-network voice detector from the native "seldezo.rnn" library (loaded at start-up).
 * Without the library every call fails with UnsatisfiedLinkError.
 */
public class Rnn {

	private long handle;

	public Rnn(int sampleRate) {
		handle = nativeCreate(sampleRate);
	}

	/**
	 * The probability, 0 to 1, that the frame holds speech.
	 */
	public synchronized float getVoiceProbability(short[] frame) {
		if (handle == 0) {
			return 0;
		}
		return nativeProcess(handle, frame);
	}

	public synchronized void release() {
		if (handle != 0) {
			nativeDestroy(handle);
			handle = 0;
		}
	}

	private native long nativeCreate(int sampleRate);

	private native float nativeProcess(long handle, short[] frame);

	private native void nativeDestroy(long handle);
}

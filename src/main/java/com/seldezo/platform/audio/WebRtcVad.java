package com.seldezo.platform.audio;

/**
 * WebRTC voice activity detector from the native "seldezo.webrtc" library (loaded at start-up).
 * Without the library every call fails with UnsatisfiedLinkError.
 */
public class WebRtcVad {

	private long handle;

	public WebRtcVad() {
		handle = nativeCreate();
	}

	/**
	 * Aggressiveness 0 to 3; higher modes reject more noise as non-speech.
	 */
	public synchronized void setMode(int mode) {
		if (handle != 0) {
			nativeSetMode(handle, mode);
		}
	}

	/**
	 * Voice tailoring level, see {@link VoxTailoring}.
	 */
	public synchronized void setVoiceTailoring(int level) {
		if (handle != 0) {
			nativeSetVoiceTailoring(handle, level);
		}
	}

	/**
	 * 1 when the frame holds speech, 0 when it doesn't and -1 on an error.
	 */
	public synchronized int process(short[] frame, int sampleRate) {
		if (handle == 0) {
			return -1;
		}
		return nativeProcess(handle, frame, sampleRate);
	}

	public synchronized void release() {
		if (handle != 0) {
			nativeDestroy(handle);
			handle = 0;
		}
	}

	private native long nativeCreate();

	private native void nativeSetMode(long handle, int mode);

	private native void nativeSetVoiceTailoring(long handle, int level);

	private native int nativeProcess(long handle, short[] frame, int sampleRate);

	private native void nativeDestroy(long handle);
}

package com.seldezo.platform.audio;

/**
 * Tempo changer from the native "seldezo.soundtouch" library (loaded at start-up). The native
 * side is created on the first samples, so a player at the recorded speed never needs it.
 */
public class SoundTouch {

	private long handle;
	private double tempo = 1.0;
	private int channels = 1;
	private int sampleRate = 8000;

	/**
	 * Sets the tempo, 1.0 being the recorded speed.
	 */
	public synchronized void a(double tempo) {
		this.tempo = tempo;
		if (handle != 0) {
			nativeSetTempo(handle, tempo);
		}
	}

	/**
	 * Sets the channel count.
	 */
	public synchronized void a(int channels) {
		this.channels = channels;
	}

	/**
	 * Sets the sample rate.
	 */
	public synchronized void b(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	/**
	 * Puts samples in and takes out those ready at the current tempo.
	 */
	public synchronized short[] a(short[] samples) {
		if (handle == 0) {
			handle = nativeCreate(channels, sampleRate);
			nativeSetTempo(handle, tempo);
		}
		return nativeProcess(handle, samples);
	}

	/**
	 * Flushes the samples still held.
	 */
	public synchronized void b() {
		if (handle != 0) {
			nativeFlush(handle);
		}
	}

	/**
	 * Drops the samples still held and frees the native side.
	 */
	public synchronized void a() {
		if (handle != 0) {
			nativeDestroy(handle);
			handle = 0;
		}
	}

	private native long nativeCreate(int channels, int sampleRate);

	private native void nativeSetTempo(long handle, double tempo);

	private native short[] nativeProcess(long handle, short[] samples);

	private native void nativeFlush(long handle);

	private native void nativeDestroy(long handle);
}

package com.seldezo.platform.audio;

import android.content.Context;

/**
 * A WAV sound opened from a file, an asset or a raw resource, read as 8- or 16-bit samples.
 */
public abstract class WaveFile {

	public abstract boolean openFile(String fileName);

	public abstract boolean openAsset(Context context, String name);

	public abstract boolean openRawResource(Context context, int resourceId);

	public abstract int getChannels();

	/**
	 * Bits per sample, 8 or 16.
	 */
	public abstract int getSampleSize();

	public abstract int getSampleRate();

	public abstract int getSampleCount();

	/**
	 * Length in milliseconds.
	 */
	public abstract int getDuration();

	public abstract byte[] read8BitData(int maxSampleCount);

	public abstract short[] read16BitData(int maxSampleCount);

	public abstract void close();
}

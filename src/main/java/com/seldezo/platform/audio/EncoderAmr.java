/*
 * Runs an 8000 Hz encoder whose work is done by native methods through an integer handle.
 * prepareAsync opens a native session with the current sample rate, frames per packet, bitrate and
 * gain, then prepares the recorder. encode passes each sample block to that session. stop closes
 * the session and forwards any final bytes it returns. Settings can be loaded from an
 * EncoderConfig at construction and captured back into a Config snapshot.
 */
package com.seldezo.platform.audio;

import com.seldezo.audio.AudioManager;
import com.seldezo.audio.EncoderConfig;
import com.seldezo.client.core.Log;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;

import dagger.Lazy;

public class EncoderAmr extends EncoderBase {
	private static final int SAMPLE_RATE = 8000;

	public static final int DEFAULT_FRAMES_PER_PACKET = 10;
	public static final int DEFAULT_BITRATE = 12200;

	public static final String NAME = "amr";

	@Override
	public int getId() {
		return 2;
	}

	@Override
	public int getFrameDuration() {
		return 20;
	}

	@Override
	public String getName() {
		return NAME;
	}

	public EncoderAmr(Logger logger, Lazy<Permissions> permissions, Lazy<AudioManager> audioManager, PowerManager powerManager) {
		super(logger, permissions, audioManager, powerManager);
		framesPerPacket = DEFAULT_FRAMES_PER_PACKET;
		sampleRate = SAMPLE_RATE;
		// Bitrate stays 0 until setBitrate is called, as the config constructor does, and that
		// value is what nativeStart receives.
		bitrate = 0;
	}

	public EncoderAmr(EncoderConfig config, Logger logger, Lazy<Permissions> permissions, Lazy<AudioManager> audioManager, PowerManager powerManager) {
		this(logger, permissions, audioManager, powerManager);
		// setFramesPerPacket clamps the configured value to 1..10, so a config value of 25 becomes
		// 10.
		setFramesPerPacket(config.getFramesPerPacket());
		setBitrate(config.getBitrate());
	}

	@Override
	public EncoderConfig saveConfig() {
		// The description comes from toString; with the defaults the packet is 20 * 10 = 200 ms,
		// giving "amr, 8000 Hz, 5 packets/second".
		Config config = new Config(toString());
		config.framesPerPacket = framesPerPacket;
		config.bitrate = bitrate;
		return config;
	}

	@Override
	public boolean prepareAsync(int gainDb, boolean vox) {
		// The base call stores the gainDb field, which encode later passes to every native call,
		// and sets the level scale.
		super.prepareAsync(gainDb, vox);
		synchronized (this) {
			// Records how far startup got for the log: 1 while opening the native session, 2 once
			// a positive handle exists and the recorder is being prepared.
			int phase = 1;
			try {
				handle = nativeStart(sampleRate, framesPerPacket, bitrate, gainDb);
				int dur = getPacketDuration();
				if (handle > 0) {
					phase = 2;
					if (recorder.prepare(sampleRate, getBufferSampleCount(), vox, noiseSuppressionEnabled, agcEnabled))
						return true;
					Log.writeErrorEntry("Failed to start encoder (amr, stage " + phase + "; " + sampleRate + " Hz; " + (dur > 0 ? 1000 / dur : 0) + " packets/second); frame size 20 ms");
				} else {
					Log.writeErrorEntry("Failed to start encoder (amr, stage " + phase + "; " + sampleRate + " Hz; " + (dur > 0 ? 1000 / dur : 0) + " packets/second); frame size 20 ms");
				}
			} catch (Throwable ex) {
				Log.writeError("Failed to start encoder (amr; stage " + phase + ")", ex);
			}
		}
		// Every failure path reaches here, including exceptions caught above, so the listener
		// hears of the codec failure whenever prepare returns false.
		listener.onEncoderErrorCodecImplementation(this);
		return false;
	}

	@Override
	public void stop() {
		super.stop();
		byte[] buf = null;
		synchronized (this) {
			if (handle > 0) {
				try {
					buf = nativeStop(handle);
				} catch (Throwable ex) {
					Log.writeError("Failed to stop encoder (amr)", ex);
				}
				// The handle is cleared even if nativeStop throws, so onRecordData stops encoding
				// because it requires a handle of at least 1.
				handle = 0;
			}
		}
		// Trailing bytes are delivered outside the lock, after the handle is already cleared.
		if (buf != null) {
			listener.onEncoderData(this, buf, 0, buf.length);
		}
	}

	@Override
	public byte[] encode(int p0, short[] samples, int p2) {
		// Uses the handle and gainDb fields rather than its int arguments.
		return nativeEncode(handle, samples, gainDb);
	}

	private native byte[] nativeEncode(int handle, short[] samples, int gainDb);

	private native int nativeStart(int sampleRate, int framesPerPacket, int bitrate, int gainDb);

	private native byte[] nativeStop(int handle);

	/**
	 * Snapshot of settings whose sample rate always reports 8000, whatever the encoder's current
	 * rate.
	 */
	public static class Config extends EncoderConfig.Defaults {
		public Config(String description) {
			super();
			this.description = description;
		}

		private final String description;

		@Override
		public int getSampleRate() {
			return SAMPLE_RATE;
		}

		private int framesPerPacket;

		@Override
		public int getFramesPerPacket() {
			return framesPerPacket;
		}

		private int bitrate;

		@Override
		public int getBitrate() {
			return bitrate;
		}

		@Override
		public String toString() {
			return description;
		}
	}
}

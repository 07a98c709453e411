package com.seldezo.platform.audio;

import com.seldezo.audio.AudioManager;
import com.seldezo.audio.EncoderConfig;
import com.seldezo.client.core.Log;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;

import dagger.Lazy;

/**
 * Opus encoder over the native "seldezo.opus" library. A native handle above 0 means the native
 * encoder is running. The codec header carries the sample rate (16 bits, little endian), the
 * frames per packet and the frame duration in ms, which {@link DecoderOpus} reads back.
 */
public class EncoderOpus extends EncoderBase {

	public static final String NAME = "opus";
	private static final int DEFAULT_SAMPLE_RATE = 16000;
	private static final int DEFAULT_FRAME_SIZE = 60;
	private static final int DEFAULT_FRAMES_PER_PACKET = 1;

	private int frameSize;

	public EncoderOpus(Logger logger, Lazy<Permissions> permissions, Lazy<AudioManager> audioManager, PowerManager powerManager) {
		super(logger, permissions, audioManager, powerManager);
		sampleRate = DEFAULT_SAMPLE_RATE;
		frameSize = DEFAULT_FRAME_SIZE;
		framesPerPacket = DEFAULT_FRAMES_PER_PACKET;
		bitrate = -1;
	}

	public EncoderOpus(EncoderConfig config, Logger logger, Lazy<Permissions> permissions, Lazy<AudioManager> audioManager, PowerManager powerManager) {
		this(logger, permissions, audioManager, powerManager);
		setSampleRate(config.getSampleRate());
		setFrameSize(config.getFrameSize());
		setFramesPerPacket(config.getFramesPerPacket());
		setBitrate(config.getBitrate());
	}

	/**
	 * Keeps a packet at most 200 ms long: with 60 ms frames, at most 3 frames go in a packet.
	 */
	public static int normalizeFramesPerPacket(int framesPerPacket, int frameSize) {
		int max = frameSize > 0 ? Math.max(1, 200 / frameSize) : 1;
		return Math.max(1, Math.min(max, framesPerPacket));
	}

	@Override
	public int getId() {
		return 4;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getFrameDuration() {
		return frameSize;
	}

	/**
	 * Opus takes 8000, 12000, 16000, 24000 or 48000 Hz; any other rate keeps the current one.
	 */
	@Override
	public void setSampleRate(int value) {
		if (value == 8000 || value == 12000 || value == 16000 || value == 24000 || value == 48000) {
			sampleRate = value;
		}
	}

	/**
	 * Opus frames last 20, 40 or 60 ms; any other duration keeps the current one.
	 */
	public void setFrameSize(int value) {
		if (value == 20 || value == 40 || value == 60) {
			frameSize = value;
		}
	}

	@Override
	public EncoderConfig saveConfig() {
		UniversalEncoderConfig config = new UniversalEncoderConfig();
		config.setSampleRate(sampleRate);
		config.setFrameSize(frameSize);
		config.setFramesPerPacket(framesPerPacket);
		config.setBitrate(bitrate);
		return config;
	}

	@Override
	public byte[] getHeader() {
		return new byte[] {
			(byte) (sampleRate & 0xff),
			(byte) ((sampleRate >> 8) & 0xff),
			(byte) framesPerPacket,
			(byte) frameSize
		};
	}

	@Override
	public boolean prepareAsync(int gainDb, boolean vox) {
		super.prepareAsync(gainDb, vox);
		synchronized (this) {
			// Stage 1 is the native start and stage 2 is the recorder prepare.
			int phase = 1;
			try {
				handle = nativeStart(sampleRate, frameSize, framesPerPacket, bitrate);
				if (handle > 0) {
					phase = 2;
					if (recorder.prepare(sampleRate, getBufferSampleCount(), vox, noiseSuppressionEnabled, agcEnabled))
						return true;
				}
				Log.writeErrorEntry("Failed to start encoder (opus, stage " + phase + "; " + sampleRate + " Hz; " + framesPerPacket + " frames/packet); frame size " + frameSize + " ms");
			} catch (Throwable ex) {
				Log.writeError("Failed to start encoder (opus; stage " + phase + ")", ex);
			}
		}
		listener.onEncoderErrorCodecImplementation(this);
		return false;
	}

	@Override
	public void stop() {
		super.stop();
		synchronized (this) {
			if (handle > 0) {
				try {
					nativeStop(handle);
				} catch (Throwable ex) {
					Log.writeError("Failed to stop encoder (opus)", ex);
				}
				handle = 0;
			}
		}
	}

	@Override
	public byte[] encode(int p0, short[] samples, int p2) {
		return nativeEncode(handle, samples, gainDb);
	}

	private native int nativeStart(int sampleRate, int frameSize, int framesPerPacket, int bitrate);

	private native byte[] nativeEncode(int handle, short[] samples, int gainDb);

	private native void nativeStop(int handle);
}

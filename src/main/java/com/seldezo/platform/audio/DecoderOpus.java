package com.seldezo.platform.audio;

import android.content.Context;

import com.seldezo.audio.AudioLevelMeter;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.DecoderListener;
import com.seldezo.client.core.Log;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.messages.MessageEnvironment;

import dagger.Lazy;

/**
 * Opus decoder over the native "seldezo.opus" library. The codec header that
 * {@link EncoderOpus} writes gives the sample rate, the frames per packet and the frame duration.
 */
public class DecoderOpus extends DecoderBase {

	private static final String CODEC_NAME = "opus";
	private static final int DEFAULT_SAMPLE_RATE = 16000;
	private static final int DEFAULT_FRAME_SIZE = 60;

	private int sampleRate = DEFAULT_SAMPLE_RATE;
	private int frameSize = DEFAULT_FRAME_SIZE;
	private int framesPerPacket = 1;
	private int packetDuration;
	private boolean senderUsedAgc;

	public DecoderOpus(Context appContext, Diagnostics diagnostics, Lazy<AudioManager> audioManager, Logger logger, Lazy<MessageEnvironment> messageEnvironment, PowerManager powerManager) {
		super(appContext, diagnostics, audioManager, logger, messageEnvironment, powerManager);
	}

	@Override
	public void prepareAsync(final byte[] data, final int gain, final boolean meter) {
		super.prepareAsync(data, gain, meter);
		this.gain = gain;
		boolean error;
		synchronized (this) {
			error = started;
			started = true;
		}
		if (error) {
			DecoderListener l = listener;
			if (l != null) {
				l.onDecoderError(this, context);
			}
			return;
		}
		readHeader(data);

		powerManager.runAsync(() -> {
			int stage = 1;
			try {
				nativeHandle = nativeStart(sampleRate, gain);
				if (nativeHandle > 0) {
					stage = 2;
					DecoderOpus.this.meter = meter ? new AudioLevelMeter(logger, sampleRate) : null;
					int duration = packetDuration > 0 ? packetDuration : frameSize * framesPerPacket;
					if (player.prepare(1, sampleRate, 16, duration, senderUsedAgc)) {
						DecoderListener l = listener;
						if (l != null) {
							l.onDecoderReady(DecoderOpus.this, context);
						}
						return;
					}
					Log.writeErrorEntry("Failed to start player (" + CODEC_NAME + ", " + sampleRate + " Hz); packet size " + duration + " ms");
				} else {
					Log.writeErrorEntry("Failed to start decoder (" + CODEC_NAME + ")");
				}
			} catch (Throwable ex) {
				Log.writeError("Failed to start decoder (" + CODEC_NAME + ", stage " + stage + ")", ex);
			}
			DecoderListener l = listener;
			if (l != null) {
				l.onDecoderError(DecoderOpus.this, context);
			}
		}, "opus decoder");
	}

	@Override
	public void decodeSync(byte[] data, int gain, boolean meter, Object context) {
		this.gain = gain;
		synchronized (this) {
			if (started) {
				DecoderListener l = listener;
				if (l != null) {
					l.onDecoderError(this, this.context);
				}
				return;
			}
			started = true;
			setContext(context);
			readHeader(data);
			try {
				nativeHandle = nativeStart(sampleRate, gain);
				if (nativeHandle > 0) {
					this.meter = meter ? new AudioLevelMeter(logger, sampleRate) : null;
					while (readSamples() != null) {
						// Every packet the listener has goes through the decoder.
					}
				} else {
					Log.writeErrorEntry("Failed to start decoder (" + CODEC_NAME + ")");
				}
			} catch (Throwable ex) {
				Log.writeError("Failed to start decoder (" + CODEC_NAME + ")", ex);
			}
		}
		DecoderListener l = listener;
		if (l != null) {
			l.onDecoderStop(this, this.context);
		}
	}

	/**
	 * A header shorter than 4 bytes keeps the defaults.
	 */
	private void readHeader(byte[] header) {
		if (header == null || header.length < 4) {
			return;
		}
		int rate = (header[0] & 0xff) | ((header[1] & 0xff) << 8);
		if (rate > 0) {
			sampleRate = rate;
		}
		if (header[2] > 0) {
			framesPerPacket = header[2];
		}
		if (header[3] > 0) {
			frameSize = header[3];
		}
	}

	@Override
	public short[] readSamples() {
		byte[] data = null;
		while (started && data == null) {
			DecoderListener l = listener;
			if (l != null) {
				data = l.onDecoderData(this, context);
			}
			if (data == null) {
				return null;
			}
		}
		synchronized (this) {
			if (started) {
				try {
					short[] pcm = nativeDecode(nativeHandle, data, gain);
					AudioLevelMeter m = meter;
					if (m != null) {
						m.addSamples(pcm);
					}
					return pcm;
				} catch (Throwable ex) {
					DecoderListener l = listener;
					if (l != null) {
						l.onDecoderError(this, context);
					}
				}
			}
		}
		return null;
	}

	/**
	 * An empty packet, which the native decoder conceals as lost audio.
	 */
	@Override
	public byte[] getMissingPacket() {
		return new byte[0];
	}

	@Override
	public String getName() {
		return CODEC_NAME;
	}

	@Override
	public void setPacketDuration(int packetDuration) {
		this.packetDuration = packetDuration;
	}

	@Override
	public void setSenderUsedAGC(boolean used) {
		senderUsedAgc = used;
	}

	@Override
	public void stop() {
		super.stop();
		synchronized (this) {
			try {
				if (nativeHandle > 0) {
					nativeStop(nativeHandle);
				}
			} catch (Throwable ex) {
				Log.writeError("Failed to stop decoder (" + CODEC_NAME + ")", ex);
			}
			nativeHandle = 0;
		}
		player.stop();
	}

	private native int nativeStart(int sampleRate, int gain);

	private native void nativeStop(int handle);

	private native short[] nativeDecode(int handle, byte[] data, int gain);
}

/*
 * Decodes AMR packets through a native decoder handle and passes the PCM to a player or to the
 * caller. prepareAsync and decodeSync both claim the single started flag first, so a second start
 * is reported as an error. The async path opens the native decoder and prepares the player on a
 * PowerManager task, after which the player pulls samples through readSamples, and readSamples
 * asks the listener for each packet. setPacketDuration and setSenderUsedAGC take effect only if
 * they are called before the player is prepared.
 */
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
import com.seldezo.utils.Algorithms;

import dagger.Lazy;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class DecoderAmr extends DecoderBase {
	
	// Native methods
	private native int nativeStart(int gain);
	private native void nativeStop(int handle);
	private native short[] nativeDecode(int handle, byte[] data, int gain);
    private native int nativeGetSampleRate(int handle);

	// True if the AGC filter was enabled during transmission.
	private boolean senderUsedAgc;
    
    public DecoderAmr(Context appContext, Diagnostics diagnostics, Lazy<AudioManager> audioManager, Logger logger, Lazy<MessageEnvironment> messageEnvironment, PowerManager powerManager) {
        super(appContext, diagnostics, audioManager, logger, messageEnvironment, powerManager);
    }

    @Override
	public void prepareAsync(final byte[] data, final int gain, final boolean meter) {
		super.prepareAsync(data, gain, meter);
		this.gain = gain;
		boolean error = false;
		synchronized (this) {
			if (started) {
				error = true;
			}
			else {
				started = true;
			}
		}
		if (error) {
			DecoderListener l = listener;
			if (l != null) {
				l.onDecoderError(this, context);
			}
			return;
		}

		powerManager.runAsync(new Runnable() {
			@Override
			public void run() {
				// stage goes into the log with any exception: 1 means the native start threw, and
				// 2 means the failure came after the handle was obtained.
				int stage = 1;
				try {
					nativeHandle = nativeStart(gain);
					if (0 >= nativeHandle) {
						Log.writeErrorEntry("Failed to start decoder (" + CODEC_NAME + ")");
					}
					else {
						stage = 2;
						int sampleRate = nativeGetSampleRate(nativeHandle);
						DecoderAmr.this.meter = meter ? new AudioLevelMeter(logger, sampleRate) : null;
						// The packet length passed is framesPerPacket times 20 ms. A packet
						// duration of 60 ms stores 3 frames and gives 60, while 50 ms stores 2
						// frames and gives 40.
						if (player.prepare(1, sampleRate, 16, framesPerPacket * 20, senderUsedAgc)) {
							DecoderListener l = listener;
							if (l != null) {
								l.onDecoderReady(DecoderAmr.this, context);
							}
							// Returning here skips the error notification below, which every
							// failure path reaches.
							return;
						}
						Log.writeErrorEntry("Failed to start player (" + CODEC_NAME + ", " + sampleRate + " Hz; " + framesPerPacket + " frames/packet); packet size 20 ms");
					}
				}
				catch (Throwable ex) {
					Log.writeError("Failed to start decoder (" + CODEC_NAME + ", stage " + stage + ")", ex);
				}
				DecoderListener l = listener;
				if (l != null) {
					l.onDecoderError(DecoderAmr.this, context);
				}
			}
		}, "amr decoder");
	}

	@Override
	public void decodeSync(byte[] data, int gain, boolean meter, Object context) {
		this.gain = gain;
		boolean error = false;
		// The whole decode loop runs under the lock, and readSamples re-enters it. A stop from
		// another thread still ends the loop, because super.stop clears started before stop waits
		// for the lock.
		synchronized (this) {
			if (started) {
				error = true;
			}
			else {
				started = true;
			}
			if (!error) {
				setContext(context);
				try {
					nativeHandle = nativeStart(gain);
					if (0 >= nativeHandle) {
						Log.writeErrorEntry("Failed to start decoder (" + CODEC_NAME + ")");
					}
					else {
						int sampleRate = nativeGetSampleRate(nativeHandle);
						this.meter = meter ? new AudioLevelMeter(logger, sampleRate) : null;
						// Decoded PCM is not kept here; the loop only feeds the level meter and
						// ends when readSamples returns null.
						for (;;) {
							short[] pcm = readSamples();
							if (pcm == null) {
								break;
							}
						}
						return;
					}
				}
				catch (Throwable ex) {
					Log.writeError("Failed to start decoder (" + CODEC_NAME + ")", ex);
				}
				DecoderListener l = listener;
				if (l != null) {
					l.onDecoderError(this, this.context);
				}
			}
		}
	}

	@Override
	public short[] readSamples() {
		byte[] data = null;
		// A null packet from the listener, or having no listener at all, ends decoding by
		// returning null at once.
		while (started && data == null) {
			DecoderListener l = listener;
			if (l != null) {
				data = l.onDecoderData(this, context);
			}
			if (data == null) {
				return null;
			}
		}
		// Decoding under the lock keeps stop from freeing the native handle while nativeDecode is
		// running.
		synchronized (this) {
			if (started) {
				try {
					short[] pcm = nativeDecode(nativeHandle, data, gain);
					AudioLevelMeter m = meter;
					if (m != null) {
						m.addSamples(pcm);
					}
					return pcm;
				}
				catch (Throwable ex) {
					// A decode failure is reported to the listener, and the caller gets null, the
					// same as at the end of data.
					DecoderListener l = listener;
					if (l != null) {
						l.onDecoderError(this, context);
					}
				}
			}
		}
		return null;
	}

	@Override
	public byte[] getMissingPacket() {
		if (framesPerPacket > 0) {
			// One filler byte is used per frame: 3 frames per packet give a 3-byte result, and
			// with no frames set the result is null.
			int size = MISSING_PACKET_FILL.length* framesPerPacket;
			byte[] res = Algorithms.createByteArray(size);
			for (int k = 0; k < framesPerPacket; k++) {
				System.arraycopy(MISSING_PACKET_FILL, 0, res, k*MISSING_PACKET_FILL.length, MISSING_PACKET_FILL.length);
			}
			return res;
		}

		return null;
	}

	@Override
	public String getName() {
		return CODEC_NAME;
	}

	@Override
	public void setPacketDuration(int packetDuration) {
		framesPerPacket = packetDuration/20;
	}

	@Override
    public void setSenderUsedAGC(boolean used) {
        senderUsedAgc = used;
    }
	
	@Override
	public void stop() {
		// started is cleared before the lock is taken, so a thread looping on readSamples stops
		// asking for packets.
		super.stop();
		synchronized (this) {
			try {
				nativeStop(nativeHandle);
			}
			catch (Throwable ex) {
				Log.writeError("Failed to stop decoder (" + CODEC_NAME + ")", ex);
			}
			nativeHandle = 0;
		}
		player.stop();
	}

	// Filler repeated once per missing frame
	private static final byte[] MISSING_PACKET_FILL = new byte[] { 0x7c };
	private static final String CODEC_NAME = "amr";
}

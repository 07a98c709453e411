/*
 * Shared encoder logic that owns one microphone recorder, receives its events, and turns recorded
 * sample blocks into packets through the subclass's encode, sending packets and errors to the
 * listener. The usual order is init or initInVoxMode to attach to the recorder, prepareAsync to
 * set gain, start to set the recording flag and either start the recorder or, in vox mode, signal
 * start directly, then stop. Samples arriving before start are held in pendingSamples under a
 * lock. They are encoded ahead of the first block that arrives after start while a valid handle
 * exists. It also tracks whether any nonzero sample has been seen.
 */
package com.seldezo.platform.audio;

import com.seldezo.audio.AudioManager;
import com.seldezo.audio.Encoder;
import com.seldezo.audio.EncoderListener;
import com.seldezo.audio.Recorder;
import com.seldezo.audio.RecorderEvents;
import com.seldezo.audio.RecorderState;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.util.Arrays;
import com.seldezo.wearable.Wearable;

import dagger.Lazy;

public abstract class EncoderBase implements Encoder, RecorderEvents {
	public EncoderBase(Logger logger, Lazy<Permissions> permissions, Lazy<AudioManager> audioManager, PowerManager powerManager) {
		this.logger = logger;
		this.permissions = permissions;
		this.audioManager = audioManager;
		this.powerManager = powerManager;
	}

	public abstract byte[] encode(int handle, short[] samples, int gainDb);

	@Override
	public void setListener(EncoderListener value) {
		listener = value;
	};

	protected EncoderListener listener;

	public void setVolume(int value) {
	}

	public void setAgcEnabled(boolean value) {
		agcEnabled = value;
	};

	protected boolean agcEnabled;

	public void setNoiseSuppressionEnabled(boolean value) {
		noiseSuppressionEnabled = value;
	};

	protected boolean noiseSuppressionEnabled;

	public void setSampleRate(int value) {
	};

	protected int sampleRate;

	@Override
	public int getSampleRate() {
		return sampleRate;
	}

	protected int bitrate;

	public void setBitrate(int value) {
		bitrate = value;
	};

	public int getFramesPerPacket() {
		return framesPerPacket;
	}

	protected int framesPerPacket;

	public void setFramesPerPacket(int value) {
		// Clamps to 1..10, so 0 becomes 1 and 15 becomes 10.
		framesPerPacket = (value < 1) ? 1 : ((value > 10) ? 10 : value);
	}

	@Override
	public int getPacketDuration() {
		return getFrameDuration() * framesPerPacket;
	}

	@Override
	public int getBufferSampleCount() {
		// Long arithmetic keeps the product from overflowing; at 8000 Hz, 10 frames and 20 ms this
		// gives 8000 * 10 * 20 / 1000 = 1600 samples.
		return (int)((long)sampleRate * (long)framesPerPacket * getFrameDuration() / 1000L);
	}

	@Override
	public int getPacketsPerSecond() {
		int n = getPacketDuration();
		// A zero packet duration yields 0 instead of dividing by zero; 200 ms gives 5.
		return n > 0 ? 1000 / n : 0;
	}

	@Override
	public int getPriority(Recorder recorder){
		return 0;
	}

	protected Logger logger;
	protected Lazy<Permissions> permissions;
	protected Lazy<AudioManager> audioManager;
	/**
	 * Linear multiplier for the recorder level, derived from gainDb in prepareAsync.
	 */
	protected double levelScale = 1;

	@Override
	public int getLevel() {
		Recorder r = recorder;
		return r == null ? 0 : ((int)(r.getLevel() * levelScale));
	}

	protected int gainDb;

	private boolean recording;

	private final Object lock = new Object();
	private short[] pendingSamples;

	@Override
	public void onRecordData(Recorder recorder, short[] data) {
		synchronized (lock) {
			// Before start, each block is appended to the pending buffer instead of being encoded.
			if (!recording) {
				pendingSamples = Arrays.join(pendingSamples, data);
				return;
			}
		}

		// After start but with no native handle, the block is dropped and pending samples stay
		// buffered.
		if (handle < 1)
			return;

		short[] pending = null;
		synchronized (lock) {
			pending = pendingSamples;
			pendingSamples = null;
		}
		if (pending != null) {
			// Samples buffered before start are padded at the front to whole frames and encoded first
			int frameDuration = getFrameDuration();
			// Frame size in samples; at 8000 Hz and 20 ms this is 8000 / 1000 * 20 = 160.
			int smallChunkSize = getSampleRate() / 1000 * frameDuration;
			int remainder = pending.length % smallChunkSize;
			if (remainder > 0) {
				// For example, 350 pending samples leave a remainder of 30, so 130 zeros are
				// prepended to make 480 samples, or 3 frames.
				pending = Arrays.join(new short[smallChunkSize - remainder], pending);
			}
			// Each pass splits off the leading frame-sized chunk and encodes it, keeping the rest
			// for the next pass.
			while (pending != null && pending.length >= smallChunkSize) {
				short[] currentSamples = Arrays.chunk(pending, 0, smallChunkSize);
				pending = Arrays.chunk(pending, smallChunkSize, pending.length - smallChunkSize);
				if (currentSamples != null) {
					processSamples(currentSamples);
				}
				if (pending == null || pending.length == 0) {
					break;
				}
			}
		}
		// The current block is encoded after the pending ones, as it is and without padding.
		processSamples(data);
	}

	@Override
	public void onRecordStart(Recorder recorder) {
		listener.onEncoderStart(this);
	}

	@Override
	public void onRecordEnd(Recorder recorder){
	}

	protected int handle;

	private void processSamples(short[] data) {
		try {
			// Scans only until the first nonzero sample; once set, the flag is never cleared here.
			if (!audioDetected) {
				for (short value : data) {
					if (value != 0) {
						audioDetected = true;
						break;
					}
				}
			}

			// An exception from encode or the listener is reported as an unknown error, and the
			// block is lost.
			byte[] packet = encode(handle, data, gainDb);
			if (packet != null) {
				listener.onEncoderData(this, packet, 0, packet.length);
			}
		} catch (Throwable ex) {
			listener.onEncoderErrorUnknown(this);
		}
	}

	@Override
	public void onRecordError(Recorder recorder) {
		listener.onEncoderErrorMicrophoneDevice(this);
	}

	private boolean voxMode;
	private boolean audioDetected = false;

	@Override
	public void onRecordPermissionError(Recorder recorder){
		listener.onEncoderErrorControlledAccess(this);
	}

	@Override
	public void onRecordInitError(Recorder r) {
		if (logger != null) {
			logger.writeError("Failed to start recorder (" + getName() + ", " + sampleRate + " Hz; " + framesPerPacket + " frames/packet); frame size " + getFrameDuration() + " ms");
		}
		listener.onEncoderErrorMicrophoneDevice(this);
	}

	protected Recorder recorder;

	@Override
	public Recorder getRecorder() {
		return recorder;
	}

	@Override
	public boolean containsAudio() {
		return audioDetected;
	}

	@Override
	public Recorder createRecorder() {
		// A second call returns the existing recorder rather than replacing it, and logs an error.
		Recorder r = recorder;
		Logger l = logger;
		if (r != null) {
			if (l != null) {
				l.writeError("Attempted to create a second recorder");
			}
			return recorder;
		}

		if (l != null) {
			l.write("Creating microphone recorder");
		}
		recorder = createMicrophoneRecorder();
		return recorder;
	}

	@Override
	public void onRecordReady(Recorder recorder, int sampleRate) {
		// The rate the recorder reports overrides the configured one and so changes buffer sizes
		// and frame chunking.
		this.sampleRate = sampleRate;
		listener.onEncoderReady(this);
	}

	@Override
	public void init(Wearable wearable) {
		Recorder r = recorder;
		// init needs no recorder to exist yet, while initInVoxMode needs one already.
		if (r != null) {
			Logger l = logger;
			if (l != null) {
				l.writeError("Can't initialize the encoder for a vox-controlled message");
			}
			return;
		}

		createRecorder();
		recorder.addEvents(this);
	}

	@Override
	public void initInVoxMode(short[] data){
		if(recorder == null)
		{
			logger.writeError("Can't initialize the encoder for a non vox-controlled message");
			return;
		}

		synchronized (lock) {
			// Replaces any pending samples with the vox data, which is encoded first after start.
			pendingSamples = data;
		}

		voxMode = true;
        recorder.addEvents(this);

		RecorderState rs = recorder.getState();
		// If the recorder is already ready or recording, the ready notification is sent directly.
		if ((rs == RecorderState.Ready) || (rs == RecorderState.Recording)) {
			onRecordReady(recorder, recorder.getSampleRate());
		}
	}

	@Override
	public boolean prepareAsync(int gainDb, boolean vox){
		this.gainDb = gainDb;
		this.levelScale = Math.pow(10, (double)gainDb / 20);
		return true;
	}

	@Override
	public void start(){
		Recorder r = recorder;
		if (r == null) {
			return;
		}

		synchronized (lock) {
			// Set under the lock so onRecordData sees it consistently with pendingSamples.
			recording = true;
		}

		if (voxMode) {
			// In vox mode the recorder is not started again; only the listener is notified of the
			// start.
			onRecordStart(r);
		} else {
			r.start();
		}
	}

	@Override
	public void stop(){
		Recorder r = recorder;
		if (r != null) {
			r.stop();
		}
	}

	@Override
	public byte[] getHeader() {
		return null;
	}

	@Override
	public void reset(){
		// Only drops the reference, so a later init can create a new recorder.
		recorder = null;
	}

	protected PowerManager powerManager;

	@Override
	public boolean isAGCEnabled() {
		return agcEnabled;
	}

	@Override
	public boolean isNoiseSuppressionEnabled() {
		return noiseSuppressionEnabled;
	}

	@Override
	public String toString() {
		int dur = getPacketDuration();
		// The same string serves as the saved config description.
		return getName() + ", " + getSampleRate() + " Hz, " + (dur > 0 ? 1000 / dur : 0) + " packets/second";
	}

	private RecorderMicrophone createMicrophoneRecorder() {
		return new RecorderMicrophone(logger, permissions, audioManager, powerManager);
	}
}

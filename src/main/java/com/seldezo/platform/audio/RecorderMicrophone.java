package com.seldezo.platform.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import com.seldezo.audio.AudioManager;
import com.seldezo.audio.Recorder;
import com.seldezo.audio.RecorderEvents;
import com.seldezo.audio.RecorderState;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

/**
 * Records 16-bit mono samples from the microphone with an {@link AudioRecord}, from the source
 * the {@link AudioManager} picks. Buffers of the prepared frame size go to every listener, the
 * one with the highest priority first.
 */
public class RecorderMicrophone implements Recorder {

	private final Logger logger;
	private final Lazy<Permissions> permissions;
	private final Lazy<AudioManager> audioManager;
	private final PowerManager powerManager;
	private final List<RecorderEvents> events = new ArrayList<>();

	private AudioRecord record;
	private NoiseSuppressor noiseSuppressor;
	private AutomaticGainControl gainControl;
	private Thread thread;
	private volatile RecorderState state = RecorderState.Idle;
	private volatile int level;
	private int sampleRate;
	private int frameSize;

	public RecorderMicrophone(Logger logger, Lazy<Permissions> permissions, Lazy<AudioManager> audioManager, PowerManager powerManager) {
		this.logger = logger;
		this.permissions = permissions;
		this.audioManager = audioManager;
		this.powerManager = powerManager;
	}

	@Override
	public void addEvents(RecorderEvents listener) {
		synchronized (events) {
			if (events.contains(listener)) {
				return;
			}
			int priority = listener.getPriority(this);
			int index = 0;
			while (index < events.size() && events.get(index).getPriority(this) >= priority) {
				index++;
			}
			events.add(index, listener);
		}
	}

	/**
	 * Opens the microphone on a background thread and reports onRecordReady, or one of the error
	 * events. Returns false when a recording is already prepared.
	 */
	@Override
	public boolean prepare(int sampleRate, int frameSize, boolean vox, boolean noiseSuppression, boolean agc) {
		synchronized (this) {
			if (state != RecorderState.Idle) {
				return false;
			}
			state = RecorderState.Preparing;
			this.sampleRate = sampleRate;
			this.frameSize = frameSize;
		}
		powerManager.runAsync(() -> open(noiseSuppression, agc), "recorder prepare");
		return true;
	}

	@SuppressLint("MissingPermission")
	private void open(boolean noiseSuppression, boolean agc) {
		if (!permissions.get().checkRecordAudio()) {
			logger.writeError("(AUDIO-REC) No microphone permission");
			state = RecorderState.Idle;
			for (RecorderEvents e : listeners()) {
				e.onRecordPermissionError(this);
			}
			return;
		}
		AudioRecord r = null;
		try {
			int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			int size = Math.max(minSize, frameSize * 2 * 2);
			r = new AudioRecord(audioManager.get().getRecordStreamType(), sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			if (r.getState() != AudioRecord.STATE_INITIALIZED) {
				throw new IllegalStateException("state " + r.getState());
			}
		} catch (Throwable t) {
			logger.writeError("(AUDIO-REC) Failed to open the microphone at " + sampleRate + " Hz", t);
			if (r != null) {
				r.release();
			}
			state = RecorderState.Idle;
			for (RecorderEvents e : listeners()) {
				e.onRecordInitError(this);
			}
			return;
		}
		int session = r.getAudioSessionId();
		if (noiseSuppression && NoiseSuppressor.isAvailable()) {
			noiseSuppressor = NoiseSuppressor.create(session);
		}
		if (agc && AutomaticGainControl.isAvailable()) {
			gainControl = AutomaticGainControl.create(session);
		}
		audioManager.get().addRecordingSessionId(session);
		boolean stopped;
		synchronized (this) {
			record = r;
			stopped = state != RecorderState.Preparing;
			if (!stopped) {
				state = RecorderState.Ready;
			}
		}
		if (stopped) {
			close();
			return;
		}
		logger.write("(AUDIO-REC) Microphone ready at " + sampleRate + " Hz, " + frameSize + " samples a frame");
		for (RecorderEvents e : listeners()) {
			e.onRecordReady(this, sampleRate);
		}
	}

	@Override
	public void start() {
		AudioRecord r;
		synchronized (this) {
			if (state != RecorderState.Ready || record == null) {
				return;
			}
			state = RecorderState.Recording;
			r = record;
			thread = new Thread(() -> read(r), "microphone");
		}
		thread.start();
	}

	private void read(AudioRecord r) {
		try {
			r.startRecording();
		} catch (Throwable t) {
			logger.writeError("(AUDIO-REC) Failed to start recording", t);
			fail();
			return;
		}
		for (RecorderEvents e : listeners()) {
			e.onRecordStart(this);
		}
		while (state == RecorderState.Recording) {
			short[] buffer = new short[frameSize];
			int filled = 0;
			while (filled < buffer.length && state == RecorderState.Recording) {
				int n = r.read(buffer, filled, buffer.length - filled);
				if (n < 0) {
					logger.writeError("(AUDIO-REC) Microphone read error " + n);
					fail();
					return;
				}
				filled += n;
			}
			if (filled < buffer.length) {
				break;
			}
			level = measure(buffer);
			for (RecorderEvents e : listeners()) {
				try {
					e.onRecordData(this, buffer);
				} catch (Throwable t) {
					logger.writeError("(AUDIO-REC) Recorder listener failed", t);
				}
			}
		}
	}

	private void fail() {
		close();
		for (RecorderEvents e : listeners()) {
			e.onRecordError(this);
		}
	}

	/**
	 * Stops recording and frees the microphone; listeners get onRecordEnd when it was open.
	 */
	@Override
	public void stop() {
		Thread t;
		synchronized (this) {
			t = thread;
			thread = null;
			state = RecorderState.Idle;
		}
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(1000);
			} catch (InterruptedException ignored) {
				Thread.currentThread().interrupt();
			}
		}
		if (close()) {
			for (RecorderEvents e : listeners()) {
				e.onRecordEnd(this);
			}
		}
	}

	private boolean close() {
		AudioRecord r;
		synchronized (this) {
			r = record;
			record = null;
			state = RecorderState.Idle;
		}
		if (r == null) {
			return false;
		}
		audioManager.get().removeRecordingSessionId(r.getAudioSessionId());
		try {
			if (r.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				r.stop();
			}
		} catch (Throwable t) {
			logger.writeError("(AUDIO-REC) Failed to stop recording", t);
		}
		if (noiseSuppressor != null) {
			noiseSuppressor.release();
			noiseSuppressor = null;
		}
		if (gainControl != null) {
			gainControl.release();
			gainControl = null;
		}
		r.release();
		level = 0;
		return true;
	}

	private List<RecorderEvents> listeners() {
		synchronized (events) {
			return new ArrayList<>(events);
		}
	}

	/**
	 * The peak of the buffer as a share of full scale, 0 to 100.
	 */
	private static int measure(short[] buffer) {
		int peak = 0;
		for (short s : buffer) {
			peak = Math.max(peak, Math.abs((int) s));
		}
		return peak * 100 / 32768;
	}

	@Override
	public RecorderState getState() {
		return state;
	}

	@Override
	public int getSampleRate() {
		return sampleRate;
	}

	@Override
	public int getLevel() {
		return level;
	}
}

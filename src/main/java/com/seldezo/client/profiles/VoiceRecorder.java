package com.seldezo.client.profiles;

import com.seldezo.audio.CodecFactory;
import com.seldezo.audio.Decoder;
import com.seldezo.audio.DecoderListener;
import com.seldezo.audio.Encoder;
import com.seldezo.audio.EncoderListener;
import com.seldezo.audio.PlayerListener;
import com.seldezo.client.history.HistoryChunkHeader;
import com.seldezo.util.Arrays;
import com.seldezo.utils.Algorithms;

import java.util.ArrayList;
import java.util.List;

/**
 * Record audio and play it back.
 */
public class VoiceRecorder implements EncoderListener, DecoderListener, PlayerListener {

	public static final int MAX_DURATION_MS = 5 * 60 * 1000;

	public static final int PREVIEW_DURATION_MS = 60 * 1000;

	/**
	 * States of voice recording process.
	 */
	public static class State {

		/**
		 * Idle state: recording has not started yet or the current recording has been canceled.
		 */
		public static final int STATE_IDLE = 100;

		/**
		 * Capturing audio from the microphone.
		 */
		public static final int STATE_RECORDING = 101;

		/**
		 * Playing back the recorded audio.
		 */
		public static final int STATE_PLAYING = 102;

		/**
		 * Waiting for the compressor to be initialized.
		 */
		public static final int STATE_PREPARING_RECORD = 103;

		/**
		 * Compressor returned an error.
		 */
		public static final int STATE_ERROR = 104;

		/**
		 * Waiting for the decompressor to be initialized.
		 */
		public static final int STATE_PREPARING_PLAYBACK = 105;

	}

	/**
	 * Event callback.
	 */
	public interface Listener {

		/**
		 * Occurs when the state of the recorder changes.
		 */
		public void onStateChanged(int state);

		/**
		 * Occurs during recording or playback with the current
		 * position and the remaining time in milliseconds.
		 */
		public void onProgress(int state, int recordMs, int playbackMs);

	}

	/**
	 * Initializes a new blank recorder.
	 * @param factory Provides codecs for this recorder.
	 * @param codec Codec type.
	 * @param maxDurationMs Maximum recording duration.
	 */
	public VoiceRecorder(CodecFactory factory, int codec, int maxDurationMs) {
		encoder = factory.createEncoder(codec, 80);
		encoder.init(null);
		encoder.setListener(this);
		decoder = factory.createDecoder(codec);
		decoder.init(null);
		decoder.setListener(this);
		decoder.setPlayerListener(this, null);
		this.maxDurationMs = maxDurationMs;
	}

	/**
	 * Assigns a callback listener.
	 */
	public void setListener(Listener value) {
		this.listener = value;
	}

	/**
	 * Returns the current state.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Returns the duration of the recorded audio.
	 */
	public int getRecordedMs() {
		return recordedMs;
	}

	/**
	 * Returns TRUE if the recorder has a non-empty recording.
	 */
	public boolean hasPackets() {
		return ! packets.isEmpty();
	}

	/**
	 * Starts recording.
	 */
	public void startRecording() {
		stopCodecs();

		setState(State.STATE_PREPARING_RECORD);

		encoder.prepareAsync(0, false);
	}

	/**
	 * Discards the recorded audio and resets the recorder.
	 */
	public void clearRecording() {
		stopCodecs();
		synchronized (packets) {
			packets.clear();
		}
		recordedMs = 0;
	}

	/**
	 * Returns the current playback position.
	 */
	public int getPlaybackPosition() {
		return playbackPosition;
	}

	/**
	 * Starts playing the recorded message.
	 */
	public void startPlayback() {
		stopCodecs();

		setState(State.STATE_PREPARING_PLAYBACK);

		decodedCount = 0;
		playbackPosition = 0;

		decoder.prepareAsync(encoder.getHeader(), 0, false);
	}

	/**
	 * Stops the current activity by stopping the
	 * compressor and decompressor.
	 */
	public void stopCodecs() {
		switch (state) {
			case State.STATE_RECORDING:
			case State.STATE_PREPARING_RECORD:
				encoder.stop();
				break;
			case State.STATE_PLAYING:
			case State.STATE_PREPARING_PLAYBACK:
				decoder.stop();
				break;
			case State.STATE_ERROR:
				break;
			case State.STATE_IDLE:
				return;
		}

		decodedCount = 0;
		playbackPosition = 0;

		encoder.reset();
		encoder.init(null);

		decoder.init(null);

		setState(State.STATE_IDLE);
	}

	/**
	 * Occurs when the compressor is ready and starts recording audio from the microphone.
	 */
	@Override
	public void onEncoderReady(Encoder coder) {
		synchronized (packets) {
			packets.clear();
		}

		encoder.start();
	}

	/**
	 * Occurs when new packet of compressed audio is available.
	 */
	@Override
	public void onEncoderData(Encoder coder, byte[] data, int index, int size) {
		int currentDuration = 0;

		// get and clone the data
		synchronized (packets) {

			if (size >= 65536) {
				// error: length is too long
				encoder.stop();
				return;
			}

			byte[] p = new byte[size];
			System.arraycopy(data, index, p, 0, size);
			packets.add(p);
			currentDuration = encoder.getPacketDuration() * packets.size();
		}

		// update duration
		recordedMs = currentDuration;

		// check recording duration
		if (currentDuration >= maxDurationMs) {
			encoder.stop();
			setState(State.STATE_IDLE);
		}
		else {
			// update the UI
			Listener l = listener;
			if (l != null)
				l.onProgress(state, currentDuration, maxDurationMs - currentDuration);
		}
	}

	/**
	 * Occurs when the encoder fails to access the microphone.
	 */
	@Override
	public void onEncoderErrorMicrophoneDevice(Encoder encoder) {
		setState(State.STATE_ERROR);
	}

	/**
	 * Occurs when the encoder runs into an unknown error.
	 */
	@Override
	public void onEncoderErrorUnknown(Encoder encoder) {
		setState(State.STATE_ERROR);
	}

	/**
	 * Occurs when the encoder needs elevated permissions to open the microphone.
	 */
	@Override
	public void onEncoderErrorControlledAccess(Encoder enc) {
		setState(State.STATE_ERROR);
	}

	/**
	 * Occurs when the encoder runs into a known problem with the codec implementation.
	 */
	@Override
	public void onEncoderErrorCodecImplementation(Encoder encoder) {
		setState(State.STATE_ERROR);
	}

	/**
	 * Occurs when the encoder starts recording.
	 */
	@Override
	public void onEncoderStart(Encoder encoder) {
		setState(State.STATE_RECORDING);
	}

	/**
	 * Occurs when the decoder is ready to restore and play recorded audio.
	 */
	@Override
	public void onDecoderReady(Decoder decoder, Object extra) {
		this.decoder.start();
	}

	/**
	 * Provides the decompressor with the next chunk of audio for playback.
	 */
	@Override
	public byte[] onDecoderData(Decoder decoder, Object extra) {
		synchronized (packets) {
			byte[] output = null;
			if (decodedCount < packets.size()) {
				// there is another chunk available
				output = packets.get(decodedCount);
				decodedCount++;
			}
			return output;
		}
	}

	/**
	 * Occurs when playback stops on the decoder reaches the end of the recording.
	 */
	@Override
	public void onDecoderStop(Decoder decoder, Object extra) {
		setState(State.STATE_IDLE);
	}

	/**
	 * Occurs when decompressor cannot initialize or runs into a fatal decoding error.
	 */
	@Override
	public void onDecoderError(Decoder decoder, Object extra) {
		setState(State.STATE_IDLE);
	}

	/**
	 * Occurs when the decompressor starts playing audio.
	 */
	@Override
	public void onDecoderStart(Decoder decoder, Object extra) {
		setState(State.STATE_PLAYING);
	}

	/**
	 * Occurs when the decompresor advances to a new playback position.
	 */
	@Override
	public void onPlayerPositionChanged(int ms, Object extra) {
		// update UI
		final Listener l = listener;
		playbackPosition = ms;
		if (l != null)
			l.onProgress(state, ms, recordedMs - ms);
	}

	/**
	 * Returns packet capture during the recording.
	 */
	public List<byte[]> getPackets() {
		synchronized(packets) {
			return new ArrayList<byte[]>(packets);
		}
	}

	/**
	 * Adds new packet to the recording.
	 */
	public void addPackets(List<byte[]> value) {
		if (value == null)
			return;

		synchronized (packets) {
			packets.addAll(value);
		}
	}

	/**
	 * Generates recording data file.
	 */
	public byte[] buildRecording() {
		synchronized (packets) {
			// must have packets
			if (packets.isEmpty())
				return null;

			// collect data for the chunk header
			byte[] header = encoder.getHeader();
			int duration = encoder.getPacketDuration();

			// build chunk header template
			HistoryChunkHeader chunkHeader = new HistoryChunkHeader();
			chunkHeader.set(header.length, 0);
			byte[] h = chunkHeader.toByteArray();

			// calculate size of the data
			int totalSize = h.length + header.length;
			int headerSize = HistoryChunkHeader.getSize();
			int count = packets.size();
			for (int i = 0; i < count; i++)
				totalSize += (packets.get(i).length + headerSize);

			// encoder headers
			byte[] data = Algorithms.createByteArray(totalSize);
			int offset = 0;
			Arrays.copy(h, 0, h.length, data, offset);
			offset += headerSize;
			Arrays.copy(header, 0, header.length, data, offset);
			offset += header.length;

			// packets
			for (int i = 0; i < packets.size(); i++) {
				byte[] p = packets.get(i);
				chunkHeader.set(p.length, duration);
				h = chunkHeader.toByteArray();
				Arrays.copy(h, 0, h.length, data, offset);
				offset += headerSize;
				Arrays.copy(p, 0, p.length, data, offset);
				offset += p.length;
			}

			return data;
		}
	}

	/**
	 * Sets the state of the recorder.
	 */
	private void setState(int value) {
		if (state == value)
			return;

		state = value;

		final Listener l = listener;
		if (l != null)
			l.onStateChanged(state);
	}

	// recoding state
	private int state = State.STATE_IDLE;

	// event callback
	private Listener listener;

	// encoder
	private final Encoder encoder;

	// decoder
	private final Decoder decoder;

	// captured audio chunks
	private final List<byte[]> packets = new ArrayList<byte[]>();

	// length of the recording in milliseconds
	private int recordedMs;

	// number of decoded audio chunks
	private int decodedCount = 0;

	// length of the current playback in milliseconds
	private int playbackPosition;

	// maximum duration for this recorded recording
	private final int maxDurationMs;

}

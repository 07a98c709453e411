/*
 * Plays raw PCM audio through an Android AudioTrack on a dedicated playback thread that pulls data
 * from PlayerEvents. prepare validates the format, starts that thread and blocks until it reports
 * whether the track was built. start then releases the thread into its write loop, and stop
 * signals it to exit. The loop can run 16-bit samples through WebRtcAgc and samples of either
 * depth through SoundTouch for tempo changes, and it picks up pause, volume, mute, flush and tempo
 * requests from flags that other threads set. A second thread polls the playback head every 20 ms
 * while playing, and both threads feed updatePosition, which reports tempo-scaled progress to the
 * PlayerListener in 100 ms steps.
 */
package com.seldezo.platform.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.seldezo.audio.AudioManager;
import com.seldezo.audio.Player;
import com.seldezo.audio.PlayerListener;
import com.seldezo.audio.StreamType;
import com.seldezo.client.core.ErrorMessageFormat;
import com.seldezo.client.core.ThrowableFormat;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.util.Signal;
import com.seldezo.util.ThreadEx;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;

import dagger.Lazy;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PlayerSpeaker implements Player {
	/**
	 * Only stores dependencies; AudioManager and MessageEnvironment are resolved through Lazy on
	 * first use in prepare and the playback thread.
	 */
	public PlayerSpeaker(Context context, PlayerEvents events, Diagnostics diagnostics, Lazy<AudioManager> audioManager, Logger logger, Lazy<MessageEnvironment> messageEnvironment) {
		this.context = context;
		this.events = events;
		this.diagnostics = diagnostics;
		this.audioManager = audioManager;
		this.logger = logger;
		this.messageEnvironment = messageEnvironment;
	}

	private final Context context;

	private final Diagnostics diagnostics;

	private final Lazy<AudioManager> audioManager;

	private final Lazy<MessageEnvironment> messageEnvironment;

	private final Logger logger;

	/**
	 * Copied by the playback thread once the track is built; reset clears this field, but a loop
	 * already running keeps its own copy.
	 */
	private PlayerEvents events;

	/**
	 * Replaced in prepare by the stream type from AudioManager; it selects the AudioTrack usage
	 * and content type and the system stream whose volume setStreamVolume changes.
	 */
	private StreamType streamType = StreamType.Music.INSTANCE;

	/**
	 * Kept within 0..100 and converted with DecoderBase.gainToVolume whenever it is applied to the
	 * track.
	 */
	private int deviceVolume = 100;

	private PlayerListener playerListener;

	private Object playerListenerData;

	private boolean muted;

	/**
	 * Set by setDeviceVolume or setMuted on a real change and cleared by the playback thread after
	 * it applies the volume.
	 */
	private boolean volumeDirty;

	private boolean paused;

	/**
	 * Set by pause; the playback loop then pauses and flushes the track, resets position and its
	 * counters to zero and clears this flag.
	 */
	private boolean flushRequested;

	private int channels;

	private int sampleRate;

	private int bitDepth;

	private ThreadEx playbackThread;

	private ThreadEx positionThread;

	private final Signal preparedSignal = new Signal();

	private final Signal startSignal = new Signal();

	private double tempo = 1.0d;

	/**
	 * Playback head position in frames, including any wrap offset, as last written by either
	 * thread; getPosition turns it into milliseconds.
	 */
	private long position;

	/**
	 * Copied from position by stop and added to every head reading in the position thread.
	 */
	private long stopPosition;

	/**
	 * Last reported value in toMillis units after tempo scaling, kept so the listener fires only
	 * when the 100 ms step changes.
	 */
	private long lastPosition;

	/**
	 * With positionBase, anchors applyTempo so the reported position stays continuous across tempo
	 * changes; prepare resets both to zero.
	 */
	private double positionOffset;

	private double positionBase;

	private boolean tempoDirty;

	/**
	 * Becomes true the first time samples go through SoundTouch; from then until the next prepare
	 * they keep going through it even at tempo 1.
	 */
	private boolean touchUsed;

	/**
	 * Created in prepare only when the playback AGC setting is on and not ignored;
	 * applySettingsForUser may swap it for a cached instance.
	 */
	private WebRtcAgc agc;

	/**
	 * Written by the playback thread before it notifies preparedSignal, and read by prepare after
	 * its wait to form the result.
	 */
	private boolean creationFailed;

	private double clamp(double value, double min, double max) {
		if (value > max) {
			return max;
		}

		if (value < min) {
			return min;
		}

		return value;
	}

	@Override
	public void applySettingsForUser(String user) {
		if (user == null) {
			return;
		}

		// Does nothing unless prepare created an AGC for this session.
		WebRtcAgc a = agc;
		if (a == null) {
			return;
		}

		// The local is reused for the cache lookup, while the field agc still holds the current
		// state that may be stored.
		a = PlaybackAgcCache.getAgc(user);
		// A cached state replaces the current one only when its sample rate equals the current
		// one. Otherwise the current state is stored under this user.
		if ((a == null) || (a.getSampleRate() != sampleRate)) {
			logger.write("(PLAYER) Caching new AGC state for " + user);
			PlaybackAgcCache.putAgc(agc, user);
		} else {
			logger.write("(PLAYER) Reusing cached AGC state for " + user);
			agc = a;
		}
	}

	@Override
	public int getPosition() {
		// Converts frames to milliseconds: 72000 frames at 48000 Hz give 1500 ms, and a rate of
		// zero before any prepare gives 0.
		int rate = sampleRate;
		return (rate > 0) ? (int)(position * 1000l / rate) : 0;
	}

	@Override
	public boolean isPlaying() {
		ThreadEx thread = playbackThread;
		return (thread != null) && thread.isAlive();
	}

	@Override
	public void pause() {
		// Both flags are needed: paused stops writing, and flushRequested makes the loop drop
		// queued audio and count position from zero again; resume clears only paused.
		paused = true;
		flushRequested = true;
	}

	@Override
	public boolean prepare(int channels, int sampleRate, int bitDepth, int frameSize, boolean ignoreDefaultAgcSetting) {
		logger.writeDiagnostic("(AUDIO-PLAY) Preparing audio playback: " + sampleRate + " Hz, " + bitDepth + "-bit, " +
				((channels == 1) ? "mono" : "stereo"));

		// A call while the previous playback thread is alive is refused before any state changes.
		ThreadEx current = playbackThread;
		if ((current != null) && current.isAlive()) {
			return false;
		}

		// These resets and the stream type lookup happen even when the format check below then
		// returns false.
		positionOffset = positionBase = 0.0d;
		touchUsed = false;
		tempoDirty = false;
		stopPosition = 0;
		streamType = audioManager.get().getPlaybackStreamType();
		// Accepts only mono or stereo, 8- or 16-bit, and a positive sample rate and frame size;
		// frameSize is not used past this check.
		if (((channels != 1) && (channels != 2)) || ((bitDepth != 8) && (bitDepth != 16)) || (sampleRate < 1) ||
				(frameSize < 1)) {
			return false;
		}

		agc = null;
		if (!ignoreDefaultAgcSetting && messageEnvironment.get().getPlaybackAgc()) {
			agc = new WebRtcAgc(sampleRate, 2);
		}

		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitDepth = bitDepth;

		playbackThread = new ThreadEx("audio playback") {
			@Override
			public void run() {
				// If stop has already cleared playbackThread when the thread runs, it only
				// notifies preparedSignal so prepare stops waiting and reports a stop, without
				// building a track.
				ThreadEx thread = playbackThread;
				if (thread != null) {
					runPlayback(thread.getExitSignal());
				} else {
					preparedSignal.eventNotifySync();
					PlayerEvents _events = events;
					if (_events != null) {
						_events.onPlayerStop();
					}
				}
			}
		};

		// startSignal is cleared so the new thread waits for a fresh start call; creationFailed is
		// cleared because the thread writes it only after trying to build a track.
		startSignal.resetSync();
		creationFailed = false;
		synchronized (preparedSignal) {
			playbackThread.start();
			// Blocks without a timeout until the playback thread notifies preparedSignal, either
			// after trying to build the track or on the early stop path.
			preparedSignal.eventWaitNoSync(Long.MAX_VALUE);
		}

		return !creationFailed;
	}

	@Override
	public void reset() {
		// The playback thread keeps its own copy of events, so a running loop still reports to the
		// old object.
		playerListener = null;
		playerListenerData = null;
		events = null;
	}

	@Override
	public void resume() {
		 paused = false;
	}

	@Override
	public void setDeviceVolume(int value) {
		if (value < 0) {
			value = 0;
		}

		if (value > 100) {
			value = 100;
		}

		// Only a real change marks the volume dirty, so repeated calls with the same value cause
		// no track update.
		if (value != deviceVolume) {
			deviceVolume = value;
			volumeDirty = true;
		}
	}

	@Override
	public void setMuted(boolean value) {
		if (value != muted) {
			muted = value;
			volumeDirty = true;
		}
	}

	@Override
	public void setPlayerListener(PlayerListener listener, Object data) {
		playerListenerData = data;
		playerListener = listener;
	}

	@Override
	public void setStreamVolume(int value) {
		if (value < 0) {
			value = 0;
		}

		if (value > 100) {
			value = 100;
		}

		android.media.AudioManager am = (android.media.AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (am == null) {
			return;
		}

		int streamType = this.streamType.getStreamType();
		int max = am.getStreamMaxVolume(streamType);
		// Maps 0..100 onto the system index range with an upward bias of 100/max - 1 before
		// scaling: with max 15, 50 gives (50 + 5) * 15 / 100 = 8 and 100 gives 15.
		int index = Math.min(max, Math.max(0, (value + (100 / max) - 1) * max / 100));
		logger.write("(PLAYER) Set stream " + this.streamType + " volume to " + index);
		// Flags 0 changes the volume without showing the system volume UI.
		am.setStreamVolume(streamType, index, 0);
	}

	@Override
	public void setTempo(double newTempo) {
		// Tempo is kept within [1, 2], so playback can never be slower than normal.
		newTempo = clamp(newTempo, 1.0d, 2.0d);
		// The position is computed with the old tempo before it is replaced and becomes the new
		// anchor: at 30 units with tempo 1, switching to 2 sets offset and base to 30, so a later
		// raw 40 maps to 30 + 10 * 2 = 50.
		long oldBase = toMillis(position, sampleRate);
		long oldPosition = applyTempo(oldBase);
		tempo = newTempo;
		positionOffset = oldPosition;
		positionBase = oldBase;
		// A thread started later passes the current tempo to SoundTouch itself, so only a running
		// thread needs the flag.
		if (isPlaying()) {
			tempoDirty = true;
		}
	}

	@Override
	public void start() {
		// Releases the playback thread from its wait after track creation; without it no audio is
		// ever written.
		startSignal.setSync();
	}

	@Override
	public void stop() {
		logger.writeDiagnostic("(AUDIO-PLAY) Audio playback stop requested at position " + getPosition() + " ms");
		ThreadEx thread = playbackThread;
		// Clearing the field first makes isPlaying report false at once and ends the position
		// thread's loop at its next check.
		playbackThread = null;
		stopPosition = position;
		if (thread != null) {
			thread.getExitSignal().setSync();
			// startSignal is set too, so a thread still waiting for start leaves that wait and
			// then sees the exit signal.
			startSignal.setSync();
		}

		thread = positionThread;
		if (thread != null) {
			thread.getExitSignal().setSync();
			positionThread = null;
		}
	}

	/**
	 * Returns time in twentieths of a second: 72000 samples at 48000 Hz give 72000 * 20 / 48000 =
	 * 30.
	 */
	private long toMillis(long samples, int rate) {
		if (rate < 1) {
			return 0L;
		}

		final int FRAME_DURATION = 20;
		return samples * FRAME_DURATION / rate;
	}

	private void updatePosition(long newPosition, int rate) {
		// Nothing happens while the frame count has not moved.
		if (position != newPosition) {
			long millis = applyTempo(toMillis(newPosition, rate));
			position = newPosition;
			// Halving turns twentieths into tenths, so the listener gets milliseconds rounded down
			// to a 100 ms step, only when that step changes: 30 units become 30 / 2 * 100 = 1500
			// ms.
			if (lastPosition / 2 != millis / 2) {
				lastPosition = millis;
				Object listenerData = playerListenerData;
				PlayerListener listener = playerListener;
				if (listener != null) {
					// The listener runs on whichever thread called in, the playback or the
					// position thread.
					listener.onPlayerPositionChanged((int)(millis / 2 * 100), listenerData);
				}
			}
		}
	}

	private long applyTempo(long value) {
		// The distance travelled since positionBase is scaled by tempo and added to
		// positionOffset.
		return (long)(positionOffset + (value - positionBase) * tempo);
	}

	private void flushSoundTouch(SoundTouch st) {
		if (st == null) {
			return;
		}

		// Failures are logged and not rethrown, so flush handling and teardown carry on.
		try {
			st.b();
		}
		catch (Throwable ex) {
			logger.writeError("(PLAYER) Failed to flush sound touch", ex);
		}
	}

	private void clearSoundTouch(SoundTouch st) {
		if (st == null) {
			return;
		}

		try {
			st.a();
		}
		catch (Throwable ex) {
			logger.writeError("(PLAYER) Failed to flush sound touch", ex);
		}
	}

	private void runPlayback(Signal exit) {
		final int FRAME_DURATION = 20;

		position = 0;

		// Local copies of the playback settings
		int playerChannels = channels;
		int playerSampleRate = sampleRate;
		int playerBitDepth = bitDepth;

		// Prepare audio track
		AudioManager am = audioManager.get();
		// Paired with releasePlayback on both the failure path and the end of playback.
		am.acquirePlayback();
		int bytesPerSample = playerBitDepth / 8;
		int bufferSize = 1;
		AudioTrack player = null;
		int chunkElements = 0;
		if (((playerChannels == 1) || (playerChannels == 2)) && ((playerBitDepth == 8) || (playerBitDepth == 16)) &&
				(playerSampleRate > 0)) {
			int trackChannelConfig = ((playerChannels == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO);
			int trackFormat = (playerBitDepth == 8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
			int minBufferSize = AudioTrack.getMinBufferSize(playerSampleRate, trackChannelConfig, trackFormat);
			if (minBufferSize >= 1) {
				bufferSize = minBufferSize;
			}

			// For 48000 Hz stereo 16-bit this is 48000 * 2 * 2 / 2 = 96000 bytes.
			int chunkBytes = playerSampleRate * playerChannels * bytesPerSample / 2; // 500 ms of audio
			int elementsCount = 1;
			while (true) { // Try smaller buffers until the minimal buffer size is reached
				// Each retry halves the target and rounds it down to a multiple of the minimum,
				// never going below it: with 96000 bytes and a minimum of 7680, tries are 92160,
				// 46080, 23040 and 7680, and a failed try at the minimum ends the loop.
				int bufferToUse = Math.max(bufferSize, (chunkBytes / elementsCount) / bufferSize * bufferSize); // Multiple of the minimal buffer size
				String error;

				try {
					AudioFormat format = new AudioFormat.Builder()
						.setEncoding(trackFormat)
						.setSampleRate(playerSampleRate)
						.setChannelMask(trackChannelConfig)
						.build();

					AudioAttributes attributes = new AudioAttributes.Builder()
						.setUsage(streamType.getUsage())
						.setContentType(streamType.getContentType())
						.build();

					AudioTrack.Builder trackBuilder = new AudioTrack.Builder()
						.setAudioFormat(format)
						.setAudioAttributes(attributes)
						.setBufferSizeInBytes(bufferToUse)
						.setTransferMode(AudioTrack.MODE_STREAM);
					trackBuilder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);

					player = trackBuilder.build();
					if (player.getState() != AudioTrack.STATE_INITIALIZED) {
						error = "device can't initialize";
					} else {
						player.getPlaybackHeadPosition(); // Check if native resources are actually allocated

						// Track buffer size in samples across all channels, used later to size the
						// silence padding.
						chunkElements = bufferToUse / bytesPerSample;
						logger.write("(PLAYER) Created player: " + ((playerChannels == 1) ? "mono " : "stereo ") + playerSampleRate + " Hz; " + playerBitDepth + " bits; " + bufferSize + "/" + bufferToUse + " bytes; stream " + streamType);

						// Applying the volume here and clearing volumeDirty keeps the loop from
						// applying an earlier change again.
						float cv = muted ? 0.0f : DecoderBase.gainToVolume(deviceVolume);
						volumeDirty = false;
						AudioHelper.setVolume(player, cv);
						break;
					}
				} catch (Throwable ex) {
					error = ErrorMessageFormat.appendErrorMessage(ex, ThrowableFormat.appendExceptionClass(ex, new StringBuilder(), "; "));
				}

				// A track that was built but failed to initialize is released before the next try.
				if (player != null) {
					AudioHelper.release(player);
					player = null;
				}

				logger.writeError("(PLAYER) Failed to create player: " + ((playerChannels == 1) ? "mono " : "stereo ") + playerSampleRate + " Hz; " + bufferSize + "/" + bufferToUse + " bytes; stream " + streamType + " (" + error + ")");

				if (bufferToUse == bufferSize) {
					break;
				}

				elementsCount *= 2;
			}
		}

		// Set result
		creationFailed = (player == null);
		// creationFailed is written before this notification because prepare returns it as soon as
		// it wakes.
		preparedSignal.eventNotifySync();

		// Start playback: read data packet-by-packet
		PlayerEvents e = events;
		if (e == null) {
			logger.writeError("(PLAYER) Speaker player logic error (events object is null)");
		}

		if (player == null) {
			am.releasePlayback();
			// The thread clears playbackThread itself on failure, so isPlaying turns false and a
			// new prepare is accepted.
			playbackThread = null;
			if (e != null) {
				e.onPlayerError();
			}
		}
		else {
			// Initialize sound touch and run audio loop
			SoundTouch st = new SoundTouch();
			// SoundTouch receives this session's tempo, channel count and sample rate before any
			// samples.
			st.a(tempo);
			st.a(playerChannels);
			st.b(playerSampleRate);

			// Polls once a second until start or stop sets startSignal.
			while (!startSignal.isSetNoSync()) {
				startSignal.eventWait(1000l);
			}

			// For 16-bit audio at 48000 Hz this is 2 * 48000 / 20 = 4800 elements per write, and
			// chunkDuration is 4800 * 1000 / 48000 = 100 ms; 8-bit halves both.
			int chunkSize = bytesPerSample * playerSampleRate / 20; // Maximum number of elements written at once
			long chunkDuration = chunkSize * 1000l / playerSampleRate;

			try {
				// A refused priority change is ignored and playback continues at the current
				// priority.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			} catch (Throwable ex) {
			}

			if (e != null) {
				startPositionUpdater(player, playerSampleRate);

				boolean silenceWritten = false;
				boolean firstStart = true;
				boolean wasPaused = false;
				boolean dataEnded = false;
				// framesWritten counts frames written since the last flush, playRef sums their
				// duration in ms, playTimer estimates the tick when playback began, and
				// packetTimeout is when the last packet should be done.
				int framesWritten = 0;
				long expectWrapAt = 0;
				long playPosition = 0;
				long playTimer = 0;
				long clearStart = 0;
				long packetTimeout = 0;
				long playRef = 0;

				for (; !exit.isSetNoSync(); ) {
					// Since pause sets paused too, the pause branch below then keeps the loop idle
					// until resume.
					if (flushRequested) {
						AudioHelper.pause(player);
						AudioHelper.flush(player);
						flushSoundTouch(st);
						position = 0;
						flushRequested = false;
						expectWrapAt = 0;
						playPosition = 0;
						framesWritten = 0;
						dataEnded = false;
					}

					// Update position
					long newPosition = player.getPlaybackHeadPosition();
					// getPlaybackHeadPosition returns an int that can drop back; the first drop
					// makes the last value a permanent offset, so a previous 1000 followed by a
					// reading of 10 gives 1010.
					if (expectWrapAt > 0) {
						newPosition += expectWrapAt;
					} else if (newPosition < playPosition) {
						expectWrapAt = playPosition;
						newPosition += expectWrapAt;
					}
					playPosition = newPosition;
					updatePosition(playPosition, playerSampleRate);

					if (firstStart) {
						// Once frames have played, playTimer is raised to now minus the played
						// time if that is later.
						if (position > 0) {
							long wallTime = TimeHelper.getTickCount();
							long startTime = wallTime - position * 1000l / playerSampleRate;
							if (startTime > playTimer) {
								playTimer = startTime;
							}
							firstStart = false;
						}
					}

					// Correct volume
					if (volumeDirty) {
						AudioHelper.setVolume(player, (muted ? 0.0f : DecoderBase.gainToVolume(deviceVolume)));
						volumeDirty = false;
					}

					// Pause or resume
					if (wasPaused != paused) {
						if (wasPaused) {
							wasPaused = false;
							AudioHelper.play(player);
							// The pause length is added to playTimer so paused time does not count
							// toward the end-of-data timeout.
							playTimer += (TimeHelper.getTickCount() - clearStart);
						} else {
							wasPaused = true;
							clearStart = TimeHelper.getTickCount();
							AudioHelper.pause(player);
						}
					}

					// Check if tempo has been changed
					if (tempoDirty) {
						tempoDirty = false;
						st.a(tempo);
					}

					if (dataEnded) {
						// Write silence when less data than the track buffer holds has been written
						if (!silenceWritten && (framesWritten < chunkElements)) {
							int left = chunkElements - framesWritten;
							if (playerBitDepth == 8) {
								byte[] silence = Algorithms.createByteArray(left);
								Arrays.fill(silence, (byte)0x80);
								player.write(silence, 0, left);
							} else {
								short[] silence = Algorithms.createShortArray(left);
								Arrays.fill(silence, (short)0);
								player.write(silence, 0, left);
							}
							silenceWritten = true;
						}

						// Let the player play the remaining data until timeout
						long nowTs = TimeHelper.getTickCount();
						// Ends only when the last packet plus one chunk has elapsed and the whole
						// written duration plus one chunk has passed since playTimer: with
						// playTimer 10000, playRef 3000 and chunkDuration 100, not before tick
						// 13100.
						if ((nowTs >= packetTimeout) && (nowTs >= playTimer + playRef + chunkDuration)) {
							break;
						}

						exit.eventWait(FRAME_DURATION);
						continue;
					}

					// While paused nothing is read from events, so the source is not drained.
					if (wasPaused) {
						exit.eventWait(FRAME_DURATION);
						continue;
					}

					// Get next packet
					boolean noData = true;
					int written = 0;
					if (playerBitDepth == 8) {
						byte[] source = e.getNextData();
						if ((source != null) && (source.length != 0)) {
							noData = false;
							byte[] b = processByteSamples(st, source);
							int left = b.length;
							for (; left > 0; ) {
								// A pause, flush or exit stops writing mid-packet and the rest of
								// that packet is dropped.
								if (exit.isSetNoSync() || paused || flushRequested) {
									break;
								}

								int info = player.write(b, written, Math.min(left, chunkSize)); // Actual written count is returned
								// AudioTrack returns zero or a negative error code when nothing
								// was taken; if nothing at all was written, the loop reports an
								// error below.
								if (info <= 0) {
									break;
								}

								// Update position
								newPosition = player.getPlaybackHeadPosition();
								if (expectWrapAt > 0) {
									newPosition += expectWrapAt;
								} else if (newPosition < playPosition) {
									expectWrapAt = playPosition;
									newPosition += expectWrapAt;
								}
								playPosition = newPosition;
								updatePosition(playPosition, playerSampleRate);

								written += info;
								left -= info;
							}
						}
					}
					else {
						boolean flush = false;
						short[] source = e.getNextSamples();
						if ((source == null) || (source.length == 0)) {
							// When the source is empty and AGC is on, AGC's flush output is played
							// instead and does not go through applyAgc.
							WebRtcAgc a = agc;
							if (a != null) {
								source = a.flush();
								flush = true;
							}
						}

						if ((source != null) && (source.length != 0)) {
							noData = false;

							// Apply AGC
							WebRtcAgc a = agc;
							if (a != null && !flush) {
								source = a.applyAgc(source);
							}

							// Process audio data
							short[] s = processShortSamples(st, source);
							int left = s.length;
							for (; left > 0; ) {
								if (exit.isSetNoSync() || paused || flushRequested) {
									break;
								}

								int info = player.write(s, written, Math.min(left, chunkSize)); // Actual written count is returned
								if (info <= 0) {
									break;
								}

								// Update position
								newPosition = player.getPlaybackHeadPosition();
								if (expectWrapAt > 0) {
									newPosition += expectWrapAt;
								} else if (newPosition < playPosition) {
									expectWrapAt = playPosition;
									newPosition += expectWrapAt;
								}
								playPosition = newPosition;
								updatePosition(playPosition, playerSampleRate);

								left -= info;
								written += info;
							}
						}
					}

					// An empty source switches to the draining mode above instead of ending at
					// once.
					if (noData) {
						dataEnded = true;
						continue;
					}

					// Audio written before a pause or flush is left out of framesWritten and
					// playRef.
					if (paused || flushRequested) {
						continue;
					}

					// Nothing written while running means the track refused data, so the player
					// reports an error and ends the session.
					if (written <= 0) {
						e.onPlayerError();
						break;
					}

					// Track overall written samples and duration
					int frames = written / playerChannels;
					long duration = (int)(frames * 1000l / playerSampleRate);
					playRef += duration;
					// The first successful write after start or after a flush starts the track and
					// raises onPlayerStart.
					if (framesWritten == 0) {
						// Start player
						AudioHelper.play(player);
						e.onPlayerStart();
					}
					framesWritten += frames;

					long nowTs = TimeHelper.getTickCount();
					if (playTimer == 0) {
						playTimer = nowTs;
					}
					packetTimeout = duration + chunkDuration + nowTs;
				}
			} else {
				logger.writeError("(PLAYER) Speaker player logic error #2: events object is null");
			}

			// Clearing playbackThread lets the position thread stop at its next check.
			playbackThread = null;
			AudioHelper.pause(player);
			AudioHelper.flush(player);
			AudioHelper.stop(player);
			AudioHelper.release(player);
			flushSoundTouch(st);
			clearSoundTouch(st);

			am.releasePlayback();
			if (e != null) {
				e.onPlayerStop();
			}
		}
	}

	/**
	 * Polls the track on its own thread about every 20 ms, stopping when its exit signal is set,
	 * the playback thread is gone or not working, the track is paused or uninitialized, or an
	 * IllegalStateException is thrown.
	 */
	private void startPositionUpdater(final AudioTrack track, final int sampleRate) {
		(positionThread = new ThreadEx("playback position update") {
			@Override
			public void run() {
				long expectWrapAt = 0;
				long newPosition;
				long playPosition = 0;

				try {
					for (; !getExitSignal().isSetNoSync(); ) {
						ThreadEx thread = playbackThread;
						if ((thread == null) || !thread.isWorking()) {
							break;
						}

						int state = track.getPlayState();
						if (state == AudioTrack.PLAYSTATE_PAUSED) {
							break;
						}

						if (track.getState() == AudioTrack.STATE_UNINITIALIZED) {
							logger.writeError("(PLAYER) Seek position updater error (AudioTrack is uninitialized)");
							diagnostics.reportNonFatalException(new IllegalStateException("AudioTrack is uninitialized"));
							break;
						}

						// Update position
						newPosition = track.getPlaybackHeadPosition() + stopPosition;
						if (expectWrapAt > 0) {
							newPosition += expectWrapAt;
						} else if (newPosition < playPosition) {
							expectWrapAt = playPosition;
							newPosition += expectWrapAt;
						}

						playPosition = newPosition;
						updatePosition(playPosition, sampleRate);

						getExitSignal().eventWait(20);
					}
				}
				catch (IllegalStateException ex) {
					logger.writeError("(PLAYER) Seek position updater error", ex);
					diagnostics.reportNonFatalException(ex);
				}
			}
		}).start();
	}

	private short[] processShortSamples(SoundTouch st, short[] s) {
		// Samples bypass SoundTouch while the tempo is 1 and SoundTouch has not been used since
		// prepare.
		if ((st == null) || ((tempo == 1.0d) && !touchUsed)) {
			return s;
		}

		touchUsed = true;
		return st.a(s);
	}

	private byte[] processByteSamples(SoundTouch st, byte[] b) {
		if (((tempo == 1.0d) && !touchUsed) || (st == null)) {
			return b;
		}

		// Each unsigned 8-bit sample is widened to a signed 16-bit sample and narrowed back after
		// processing.
		short[] s = new short[b.length];
		for (int i = 0; i < b.length; i++) {
			// 0x80 maps to 0 and 0xFF to 127 << 8 = 32512, which returns to 0xFF through (32512 >>
			// 8) + 128.
			s[i] = (short)(((b[i] & 0xFF) - 128) << 8);
		}
		s = processShortSamples(st, s);
		byte[] b2 = new byte[s.length];
		for (int i = 0; i < s.length; i++) {
			b2[i] = (byte)((s[i] >> 8) + 128);
		}
		return b2;
	}
}

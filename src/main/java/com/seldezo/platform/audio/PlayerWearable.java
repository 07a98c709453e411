/*
 * Connects a player to a wearable's playback channel. prepare() opens a playback handle, starts a
 * feeder thread and blocks until both the watch and the thread are ready, or until an error or the
 * prepare timeout marks the player failed. The watch then drives playback through callbacks: each
 * data request is queued, and the thread answers it with the next chunk, resampled to 8000 Hz when
 * the audio is 16-bit. stop() hands the handle to a stop timer, and whichever comes first, the
 * watch's stop report or that timer, releases it and ends the thread.
 */
package com.seldezo.platform.audio;

import com.seldezo.audio.Player;
import com.seldezo.audio.PlayerListener;
import com.seldezo.client.core.Log;
import com.seldezo.core.PowerManager;
import com.seldezo.util.Signal;
import com.seldezo.util.ThreadEx;
import com.seldezo.wearable.Wearable;
import com.seldezo.wearable.WearablePlaybackEvents;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Plays audio on a wearable through a playback handle. The handle is nonzero only between
 * prepare() and stop() or the watch's stop report, and a thread feeds data whenever the watch
 * asks for it.
 */
public class PlayerWearable implements Player, WearablePlaybackEvents, PowerManager.PowerManagerTimerCallback {
	
	/**
	 * Holds the wearable only weakly; each call re-reads the reference, and prepare() throws while
	 * the other calls skip the step when it has been cleared.
	 */
	public PlayerWearable(PlayerEvents events, Wearable owner, PowerManager powerManager) {
		playerEvents = events;
		wearableRef = new WeakReference<>(owner);
		this.powerManager = powerManager;
	}

	private final static int PREPARE_TIMEOUT_MS = 6000;
	private final static int STOP_TIMEOUT_MS = 2000;
	
	private final Signal signal = new Signal();
	/**
	 * Data-request flags from the watch. Their values are never read: each entry triggers one
	 * chunk, and the queue's monitor also wakes the feeder thread.
	 */
	private final ConcurrentLinkedQueue<Integer> events = new ConcurrentLinkedQueue<Integer>();
	private final WeakReference<Wearable> wearableRef;
	private final PowerManager powerManager;
	private PlayerEvents playerEvents;
	private PlayerListener listener;
	private ThreadEx playbackThread;
	private Object listenerTag;
	private long playbackHandle;
	/**
	 * Handle given up by stop(), waiting to be released by the stop report or the stop timer.
	 */
	private long stoppedHandle;
	/**
	 * Power manager timer ids, where zero means no timer is armed; onTimer matches ids against
	 * these.
	 */
	private long prepareTimer;
	private long stopTimer;
	private boolean active;
	private boolean failed;
	private int bitDepth;
	private int sampleRate;
	private int outputRate;
	private int position;
	private int streamVolume = 100;
	private int deviceVolume = 100;
	private boolean watchReady;
	private boolean threadStarted;

	/**
	 * Both flags only go from false to true here, so onPlayerStart fires and prepare() wakes once,
	 * when the second arrives: the thread first gives false to false, no change, then the watch
	 * gives false to true.
	 */
	private void updateState(boolean watch) {
		boolean change = false;
		synchronized (this) {
			boolean ready = watchReady && threadStarted;
			if (watch) {
				if (!watchReady) {
					watchReady = true;
				}
			} else {
				if (!threadStarted) {
					threadStarted = true;
				}
			}
			boolean nextReady = watchReady && threadStarted;
			change = ready != nextReady;
		}

		if (change) {
			PlayerEvents pe = playerEvents;
			if (pe != null) {
				pe.onPlayerStart();
			}
			signal.eventNotifySync();
		}
	}
	
	@Override
	public int getPosition() {
		return position;
	}
	
	@Override
	public boolean isPlaying() {
		// Reflects the feeder thread, not the watch.
		ThreadEx t = playbackThread;
		return t != null && t.isAlive();
	}
	
	@Override
	public void onTimer(long id) {
		long handle = 0;
		boolean clean = false;
		synchronized (this) {
			// Unknown or already cleared ids reach the return, so a timer that fires after the
			// ready or stop report does nothing.
			if (prepareTimer == id) {
				prepareTimer = 0;
				clean = true;
				// failed makes prepare() return false and the thread report onPlayerError, and it
				// skips the uninit below.
				failed = true;
				Log.writeErrorEntry("Wearable playback " + playbackHandle + " prepare takes too long");
			} else if (stopTimer == id) {
				stopTimer = 0;
				clean = true;
				handle = stoppedHandle;
				stoppedHandle = 0;
			} else {
				return;
			}
			if (handle == 0) {
				handle = playbackHandle;
			}
		}
		if (clean) {
			Wearable wearable = wearableRef.get();
			if ((wearable != null) && (handle != 0) && !failed) {
				wearable.playbackUninit(handle);
			}
			// Clearing active ends the feeder loop, the notify cuts its wait short, and the signal
			// releases prepare() if it is still blocked.
			active = false;
			synchronized (events) {
				events.notifyAll();
			}
			signal.eventNotifySync();
		}
	}
	
	@Override
	public void onWearablePlaybackEventsData(Player p, int flags) {
		synchronized (events) {
			events.add(flags);
			events.notifyAll();
		}
	}
	
	@Override
	public void onWearablePlaybackEventsError(Player p) {
		boolean prepare = false;
		synchronized (this) {
			// Errors count only while the prepare timer runs; after ready or a timeout they are
			// ignored.
			if (prepareTimer != 0) {
				powerManager.stopTimer(prepareTimer);
				prepareTimer = 0;
				prepare = true;
			}
		}
		if (prepare) {
			active = false;
			failed = true;
			synchronized(events) {
				events.notifyAll();
			}
			signal.eventNotifySync();
		}
	}

	@Override
	public void onWearablePlaybackEventsPos(Player p, int pos) {
		// Stored before the listener call, so getPosition() already returns it inside the
		// callback.
		position = pos;
		Object tag = listenerTag;
		PlayerListener listener = this.listener;
		if (listener != null) {
			listener.onPlayerPositionChanged(pos, tag);
		}
	}

	@Override
	public void onWearablePlaybackEventsReady(Player p) {
		synchronized (this) {
			if (prepareTimer == 0) {
				if (!threadStarted) {
					// Ready before the playback thread has set the prepare timer.
					watchReady = true;
					return;
				}
				// The timer was already cleared by a timeout, an error or an earlier ready, so
				// nothing changes.
				Log.writeErrorEntry("Wearable playback " + playbackHandle + " watch reports ready too late");
				return;
			}
			powerManager.stopTimer(prepareTimer);
			prepareTimer = 0;
		}
		updateState(true);
	}
	
	@Override
	public void onWearablePlaybackEventsStop(Player p) {
		long handle = 0;
		synchronized (this) {
			if (stopTimer != 0) {
				stopTimer = 0;
			}
			// After stop() the pending handle is released; otherwise the watch stopped on its own
			// and the live handle is released.
			handle = (stoppedHandle != 0) ? stoppedHandle : playbackHandle;
			if (stoppedHandle == 0) {
				// Released below, so a later stop() does not stop or release it again.
				playbackHandle = 0;
			}
			stoppedHandle = 0;
		}
		active = false;
		Wearable wearable = wearableRef.get();
		if ((wearable != null) && (handle != 0)) {
			wearable.playbackUninit(handle);
		}
		synchronized(events) {
			events.notifyAll();
		}
		signal.eventNotifySync();
	}
	
	@Override
	public void pause() {
		// Not supported.
	}

	@Override
	public boolean prepare(int codec, int sampleRate, int bitsPerSample, int bufferSize, boolean earpiece) {
		Wearable wearable = wearableRef.get();
		if (wearable == null) {
			throw new RuntimeException("wearable does not exist");
		}

		// Validate.
		if ((codec != 1) && (codec != 2)) {
			return false;
		}
		if (bitsPerSample != 8 && bitsPerSample != 16) {
			return false;
		}
		if (sampleRate <= 0) {
			return false;
		}

		// Fields.
		bitDepth = bitsPerSample;
		this.sampleRate = sampleRate;
		// 16-bit at 16000 Hz gets a 16000 to 8000 converter in the thread, 16-bit at 8000 Hz none;
		// 8-bit audio keeps its own rate.
		this.outputRate = (bitsPerSample == 16) ? 8000 : sampleRate;
		active = true;

		long handle;
		synchronized (this) {
			// A second prepare() without a stop between throws instead of replacing the first
			// handle.
			if (playbackHandle != 0) {
				throw new RuntimeException("wearable player already initialized");
			}
			
			// Initialize wearable player.
			watchReady = false;
			threadStarted = false;
			failed = false;
			handle = wearable.playbackInit(this, codec, outputRate, bitsPerSample, streamVolume, deviceVolume);
			playbackHandle = handle;
		}

		// Initialize playback thread.
		playbackThread = new ThreadEx("wearable playback " + handle) {
			public void run() {	
				// The timer is armed only if ready has not already come; holding this lock keeps
				// the check apart from the ready callback.
				synchronized (PlayerWearable.this) {
					synchronized (signal) {
						if (!watchReady) {
							prepareTimer = powerManager.startOneShotTimer(PREPARE_TIMEOUT_MS, PlayerWearable.this, "wearable playback start");
						}
					}
				}
				updateState(false);

				AudioConverter linearResampler = null;
				boolean stopRequested = false;

				// Read once, so a later reset() does not reach a running thread; with no events
				// set the thread exits after reporting readiness, with no stop or error callback.
				PlayerEvents pe = playerEvents;
				if (pe != null) {
					while(active) {
						// Wait for an event.
						synchronized (events) {
							if (events.isEmpty()) {
								try {
									// The timed wait rechecks active every 3 seconds even without
									// a notify.
									events.wait(3000);
								} catch (InterruptedException ex) {
								}
							}
						}

						// Process all events.
						while (active && !stopRequested && (events.poll() != null)) {
							// Request data.
							if (bitDepth == 8) {
								byte[] data = pe.getNextData();
								if (data != null) {
									wearable.playbackSend08BitData(handle, data);
								} else {
									stopRequested = true;
								}
							} else {
								short[] data = pe.getNextSamples();
								if (data != null) {
									// Created on the first chunk, reused, and released after the
									// loop.
									if ((linearResampler == null) && (sampleRate != outputRate)) {
										linearResampler = new AudioConverter(sampleRate, outputRate);
										Log.write("(AUDIO-PLAY) Created wearable player converter: " + sampleRate + " Hz to " + outputRate + " Hz");
									}
									if (linearResampler != null) {
										data = linearResampler.convert(data);
									}
									wearable.playbackSend16BitData(handle, data);
								} else {
									stopRequested = true;
								}
							}

							// Stop.
							if (stopRequested) {
								// A null chunk ends the stream: the watch is asked to stop, and
								// requests are no longer read; active drops later through the stop
								// report or onTimer.
								wearable.playbackStop(handle);
							}
						}
					}

					// Notify player events of the outcome.
					if (failed) {
						// failed comes from the prepare timeout or a watch error.
						pe.onPlayerError();
					} else {
						pe.onPlayerStop();
					}

					// Clean up.
					if (linearResampler != null) {
						linearResampler.release();
					}
				}
			}
		};
		// The thread starts while signal is held, and the wait has no limit; it ends when
		// updateState, onTimer, an error or a stop report signals.
		synchronized (signal) {
			playbackThread.start();
			signal.eventWaitNoSync(Long.MAX_VALUE);
		}

		// False means the watch reported an error or was not ready within 6000 ms.
		return !failed;
	}
	
	@Override
	public void reset() {
		// Clears callbacks only; the handle and the thread stay as they are.
		this.listener = null;
		this.listenerTag = null;
		this.playerEvents = null;
	}
	
	@Override
	public void resume() {
		// Not supported.
	}
	
	@Override
	public void setDeviceVolume(int value) {
		// Stored even without a handle, so the next prepare() passes it to playbackInit.
		deviceVolume = value;
		long handle = 0;
		synchronized (this) {
			handle = playbackHandle;
		}
		Wearable wearable = wearableRef.get();
		if ((wearable != null) && (handle != 0)) {
			wearable.playbackSetDeviceVolume(handle, value);
		}
	}
	
	@Override
	public void setMuted(boolean muted) {
		long handle = 0;
		synchronized (this) {
			handle = playbackHandle;
		}
		Wearable wearable = wearableRef.get();
		if ((wearable != null) && (handle != 0)) {
			wearable.playbackMute(handle, muted);
		}
	}
	
	@Override
	public void setPlayerListener(PlayerListener listener, Object tag) {
		this.listenerTag = tag;
		this.listener = listener;
	}
	
	@Override
	public void setStreamVolume(int value) {
		streamVolume = value;
		long handle = 0;
		synchronized (this) {
			handle = playbackHandle;
		}
		Wearable wearable = wearableRef.get();
		if ((wearable != null) && (handle != 0)) {
			wearable.playbackSetStreamVolume(handle, value);
		}
	}
	
	@Override
	public void start() {
		long handle = 0;
		synchronized (this) {
			handle = playbackHandle;
		}
		Wearable wearable = wearableRef.get();
		if ((wearable != null) && (handle != 0)) {
			wearable.playbackStart(handle);
		}
	}
	
	@Override
	public void stop() {
		// Wakes the feeder thread first so it rechecks active.
		synchronized (events) {
			events.notifyAll();
		}
		long handle = 0;
		synchronized (this) {
			handle = playbackHandle;
			if (handle != 0) {
				stoppedHandle = handle;
			}
			// With the live handle cleared, start(), mute and volume calls do nothing and a new
			// prepare() may run; a second stop() finds zero.
			playbackHandle = 0;
		}
		Wearable wearable = wearableRef.get();
		if ((wearable != null) && (handle != 0)) {
			wearable.playbackStop(handle);
			synchronized (this) {
				// If the stop report comes first it clears this id, so the timer then does
				// nothing; if the timer comes first it takes stoppedHandle.
				stopTimer = powerManager.startOneShotTimer(STOP_TIMEOUT_MS, this, "wearable recorder diaper");
			}
		}
	}
	
	@Override
	public void applySettingsForUser(String msg) {
		// Ignore.
	}
	
	@Override
	public void setTempo(double tempo) {
		// Ignore.
	}
}

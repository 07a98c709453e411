/*
 * Rates connection quality from reported response-time samples and publishes changes on the bus.
 * Each sample from onCommand, onRlka or onSnka goes into a five-slot ring buffer. The buffer's
 * average, with negative samples counted as 5000 ms, is mapped onto threshold bands to give a
 * state and a delay. An event carrying the state, the reconnecting flag and the delay is posted on
 * a change, on the first known state, and on reconnect, sign-in and sign-out. getState reports
 * UNKNOWN until a sample arrives outside a reconnect, and RECONNECTING while a reconnect is in
 * progress.
 */
package com.seldezo.network;

import com.seldezo.client.core.Log;
import com.seldezo.client.core.events.QualityOfServiceEventImpl;
import com.seldezo.core.Diagnostics;
import com.seldezo.pttbus.PttBus;

import dagger.Lazy;

import javax.inject.Inject;

public class QualityOfServiceImpl implements QualityOfService {
	
	private static final int MAX_DELAY_MS = 5000;	// Delay assumed for negative (failed) samples
	private static final int BAD_DELAY_MS = 4000;	// Largest delay still considered BAD; anything above is ERROR
	private static final int POOR_DELAY_MS = 2000;	// Largest delay still considered POOR
	private static final int MEDIUM_DELAY_MS = 1000;// Largest delay still considered MEDIUM
	private static final int GOOD_DELAY_MS = 500;	// Largest delay still considered GOOD
	private static final int EXCELLENT_DELAY_MS = 250; // Largest delay still considered EXCELLENT

	private QualityOfServiceState state = QualityOfServiceState.UNKNOWN;
	private int networkDelay;
	private boolean stateKnown;
	private boolean reconnecting;
	private int lastResponseTime;
	
	private final MedianQueue delayQueue = new MedianQueue(5);
	private final Lazy<PttBus> pttBus;
	private final Lazy<Diagnostics> diagnostics;
	
	@Inject
	public QualityOfServiceImpl(
			Lazy<PttBus> pttBus,
			Lazy<Diagnostics> diagnostics
	) {
		this.pttBus = pttBus;
		this.diagnostics = diagnostics;
	}

	private void postEvent() {
		QualityOfServiceState s = getState();
		boolean r = isReconnecting();
		// The delay is left null for UNKNOWN and RECONNECTING, so listeners get no delay value in
		// those states.
		Integer d = (s == QualityOfServiceState.UNKNOWN || s == QualityOfServiceState.RECONNECTING) ? null : networkDelay;
		pttBus.get().post(new QualityOfServiceEventImpl(s, r, d));
	}

	private void updateQuality() {
		// median returns 0 when the buffer is empty, so a cleared buffer leaves the state and
		// delay untouched.
		int n = delayQueue.median();
		if (n <= 0) {
			return;
		}

		// Bands are checked from the lowest delay up. An average of 1500 fails the 250, 500 and
		// 1000 tests and stops at POOR; anything above 4000 stays ERROR.
		QualityOfServiceState newState = QualityOfServiceState.ERROR;
		if (n <= EXCELLENT_DELAY_MS) {
			newState = QualityOfServiceState.EXCELLENT;
		} else if (n <= GOOD_DELAY_MS) {
			newState = QualityOfServiceState.GOOD;
		} else if (n <= MEDIUM_DELAY_MS) {
			newState = QualityOfServiceState.MEDIUM;
		} else if (n <= POOR_DELAY_MS) {
			newState = QualityOfServiceState.POOR;
		} else if (n <= BAD_DELAY_MS) {
			newState = QualityOfServiceState.BAD;
		}

		boolean notify = false;
		// Samples that arrive during a reconnect do not make the state known. The first sample
		// taken with stateKnown false forces a notification even if the band and delay are
		// unchanged.
		if (!reconnecting) {
			notify = !stateKnown;
			stateKnown = true;
		}
		// A new delay alone also triggers a notification, even when it stays within the same band.
		if (!(this.state == newState && this.networkDelay == n)) {
			this.state = newState;
			this.networkDelay = n;
			notify = true;
		}

		if (notify) {
			String battery = diagnostics.get().describeBatteryStatus();
			Log.write("(QOS) Connection is " + newState.getDiagnosticString() + "; network delay is " + networkDelay + " ms; battery is " + battery);
			postEvent();
		}
	}
	
	public boolean isReconnecting() {
		return reconnecting;
	}

	@Override
	public void forgetHistory() {
		// The reset is deferred: median keeps averaging the old samples until the next add empties
		// the buffer.
		delayQueue.requestReset();
	}

	@Override
	public int getLastResponseTime() {
		return lastResponseTime;
	}

	@Override
	public int getNetworkDelay() {
		return networkDelay;
	}
	
	@Override
	public QualityOfServiceState getState() {
		if (!stateKnown) {
			return QualityOfServiceState.UNKNOWN;
		}
		if (reconnecting) {
			return QualityOfServiceState.RECONNECTING;
		}
		return state;
	}

	@Override
	public void onCommand(int networkDelay) {
		recordResponseTime(networkDelay);
	}

	@Override
	public void onReconnect() {
		reconnecting = true;
		// Unlike forgetHistory, this empties the buffer at once, so updateQuality does nothing
		// until new samples arrive.
		delayQueue.clear();
		postEvent();
	}

	@Override
	public void onRlka(int networkDelay) {
		recordResponseTime(networkDelay);
	}

	@Override
	public void onSignedIn() {
		// stateKnown is not touched here, so getState returns the state held before the reconnect
		// until a new sample replaces it.
		reconnecting = false;
		postEvent();
	}

	@Override
	public void onSignedOut() {
		// getState reports UNKNOWN again until the next sample is processed while not
		// reconnecting.
		stateKnown = false;
		reconnecting = false;
		delayQueue.clear();
		postEvent();
	}

	@Override
	public void onSnka(int networkDelay) {
		recordResponseTime(networkDelay);
	}

	private void recordResponseTime(int networkDelay) {
		// The raw value is kept even when negative; only the average substitutes MAX_DELAY_MS.
		this.lastResponseTime = networkDelay;
		delayQueue.add(networkDelay);
		updateQuality();
	}
	
	/**
	 * A fixed-size ring buffer. head is the next slot to write and count is the number of valid
	 * slots, capped at the capacity; every method is synchronized.
	 */
	public static class MedianQueue {

		private boolean resetPending;
		private final int[] values;
		private int head;
		private int count;
		
		public MedianQueue(int size) {
			values = new int[size];
		}
		
		public synchronized void requestReset() {
			resetPending = true;
		}
		
		public synchronized void add(int value) {
			if (resetPending) {
				count = 0;
				head = 0;
				resetPending = false;
			}
			
			values[head] = value;
			
			head++;
			if (head == values.length) {
				head = 0;
			}
			
			// Once the buffer is full, count stays at capacity and each add overwrites the oldest
			// slot.
			if (count < values.length) {
				count++;
			}
		}
		
		// Average of the stored samples; negative samples count as MAX_DELAY_MS
		public synchronized int median() {
			if (count > 0) {
				long total = 0;
				int i = count;
				int n = head;
				// Walks backward from the slot before head over count slots. With capacity 5, head
				// 2 and count 3, it reads slots 1, 0 and 4.
				while (i > 0) {
					i--;
					if (--n < 0) {
						n = values.length - 1;
					}
					int v = values[n];
					total += v < 0 ? MAX_DELAY_MS : v;
				}
				// Integer division truncates: samples 100, 200 and -1 sum to 100+200+5000=5300,
				// giving 1766.
				return (int)(total / count);
			}
			return 0;
		}
		
		public synchronized void clear() {
			count = 0;
			head = 0;
		}
		
	}
	
}

/*
 * A pending read on a channel. Each input is passed to the subscription as a copy of its parser,
 * or queued when no subscription is set until drainPending hands the queue over. The timeout is
 * measured from construction or from the last touch.
 */
package com.seldezo.network;

import com.seldezo.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

class ServerRead extends ServerItem {

	private final static int DEFAULT_TIMEOUT_MS = 30000;

	private int timeoutMs;
	private List<Object> pendingInputs;
	private long lastActivityTime = TimeHelper.getTickCount();

	public ServerRead(Subscription subscription, String channel, int timeoutMs) {
		super(subscription, channel, null);
		// A non-positive timeout falls back to 30000 ms; setTimeout applies the same rule again.
		setTimeout(timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT_MS);
	}

	public void onInput(ServerInput input) {
		if (input != null) {
			// The field is read once into a local, so the null check and the call use the same
			// reference.
			Subscription subscription = this.subscription;
			if (subscription != null) {
				subscription.onReadComplete(input.getParser().copy());
			} else {
				synchronized (this) {
					if (pendingInputs == null) {
						pendingInputs = new ArrayList<Object>();
					}
					pendingInputs.add(input.getParser().copy());
				}
			}
		}
	}

	public synchronized List<Object> drainPending() {
		// Returns null when nothing was queued; the next queued input starts a fresh list.
		List<Object> res = pendingInputs;
		pendingInputs = null;
		return res;
	}

	public Subscription getSubscription() {
		return subscription;
	}
	
	public boolean isTimedOut() {
		// With the default 30000 ms timeout, a read last touched 30001 ms ago counts as timed out.
		return TimeHelper.getTickCount() - lastActivityTime > timeoutMs;
	}

	public void reportError() {
		Subscription s = subscription;
		if (s != null) {
			s.onReadError(3);
		}
	}
	
	public void touch() {
		lastActivityTime = TimeHelper.getTickCount();
	}

	public void setTimeout(int timeoutMs) {
		this.timeoutMs = timeoutMs <= 0 ? DEFAULT_TIMEOUT_MS : timeoutMs;
	}

}

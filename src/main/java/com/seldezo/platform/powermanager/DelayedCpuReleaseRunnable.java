package com.seldezo.platform.powermanager;

import java.util.ArrayList;
import java.util.List;

/**
 * A CPU lock release held back for a moment. Releases that come in before it runs join it, and
 * it then releases each of them.
 */
public class DelayedCpuReleaseRunnable implements Runnable {
	private final DelayedCpuReleaseEvents events;
	private final List<String> holders = new ArrayList<>();
	private boolean done;

	public DelayedCpuReleaseRunnable(String tag, DelayedCpuReleaseEvents events) {
		this.events = events;
		holders.add(tag);
	}

	/**
	 * Adds a release to this one; false once it has already run.
	 */
	public synchronized boolean addHolder(String tag) {
		if (done) {
			return false;
		}
		holders.add(tag);
		return true;
	}

	@Override
	public void run() {
		List<String> tags;
		synchronized (this) {
			done = true;
			tags = new ArrayList<>(holders);
			holders.clear();
		}
		for (String tag : tags) {
			events.releaseCpuLockNow(tag);
		}
	}
}

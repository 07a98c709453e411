/*
 * Runs queued NetworkDialogue tasks on a worker started through PowerManager.runAsync: each pass
 * ticks every unfinished task, closes and removes finished ones, then waits on signal for the tick
 * duration. The task list and workerRunning are guarded by synchronizing on signal, which also
 * wakes the waiting worker when tasks are added or on shutdown. A CPU lock is taken when the list
 * goes from empty to non-empty and released when it empties, in the worker or in killTasks. start
 * and stop track primary and secondary users; stopping both kills all tasks.
 */
package com.seldezo.client.core.network;

import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.network.NetworkDialogue;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.util.Signal;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

public abstract class NetworkDialogueCoreBase implements NetworkDialogueCore {
	private final List<NetworkDialogue> tasks = new ArrayList<NetworkDialogue>();
	private final Signal signal = new Signal();
	private boolean primary;
	private boolean secondary;
	private boolean workerRunning;
	private final Logger logger;
	private final Lazy<PowerManager> powerManagerProvider;

	private static final int tickDuration = 100;

	public NetworkDialogueCoreBase(Logger logger, Lazy<PowerManager> powerManagerProvider) {
		this.logger = logger;
		this.powerManagerProvider = powerManagerProvider;
	}

	private PowerManager getPowerManager() {
		return powerManagerProvider.get();
	}

	public abstract String getCoreName();

	private void processTasks() {
		for (;;) {
			// index advances only past unfinished tasks, because removing a task shifts the next
			// one into the same slot.
			int index = 0;
			boolean taskFinished = false;
			for (;;) {
				NetworkDialogue task;
				boolean exit;
				boolean remove;
				synchronized (signal) {
					if (index >= tasks.size()) {
						if (index == 0) {
							logger.writeError("Networking thread was started with no work available");
							workerRunning = false;
							return;
						}
						break;
					}
					task = tasks.get(index);
					if (task.done()) {
						tasks.remove(index);
						if (tasks.isEmpty()) {
							getPowerManager().releaseCpuLock("network core " + getCoreName());
							workerRunning = false;
							exit = true;
						} else {
							exit = false;
						}
						remove = true;
					} else {
						++index;
						exit = false;
						remove = false;
					}
				}
				// close and tick run outside the lock so addTask is not blocked while a task
				// works.
				if (remove) {
					task.close();
				} else {
					// Process task
					try {
						task.tick();
					} catch (Throwable ex) {
						// A failing task is logged and closed, and the pass continues with the
						// next one.
						this.logger.writeError("Failed to iterate a network task [" + task.getClass().getName() + "]\n", ex);
						task.close();
					}
					// A task that finishes here sets taskFinished, which skips the wait so the
					// next pass removes it at once.
					if (task.done()) {
						taskFinished = true;
					}
				}
				if (exit) {
					return;
				}
			}
			// Pause unless a task finished during this pass
			if (!taskFinished) {
				this.signal.eventWait(this.getTickDuration());
			}
		}
	}

	private void scheduleTasks() {
		getPowerManager().runAsync(this::processTasks, "run network tasks");
	}

	private void shutdown() {
		killTasks();
		signal.eventNotifySync();
	}

	@Override
	public void addTask(NetworkDialogue task) {
		synchronized (signal) {
			// Only the change from empty takes the CPU lock. A worker is started only when none
			// is running; otherwise the running worker is woken.
			boolean schedule = tasks.isEmpty();
			tasks.add(task);
			if (schedule) {
				getPowerManager().acquireCpuLock("network core " + getCoreName());
			}
			if (!workerRunning) {
				workerRunning = true;
				scheduleTasks();
			} else {
				signal.eventNotifyNoSync();
			}
		}
	}

	@Override
	public int getTickDuration() {
		return tickDuration;
	}

	@Override
	public Signal getSignal() {
		return signal;
	}

	@Override
	public void killTasks() {
		// Copies and clears under the lock, then cancels and closes each task outside it.
		List<NetworkDialogue> tasks = null;
		synchronized (signal) {
			if (!this.tasks.isEmpty()) {
				tasks = new ArrayList<NetworkDialogue>(this.tasks);
				this.tasks.clear();
				getPowerManager().releaseCpuLock("network core " + getCoreName());
			}
		}
		if (tasks != null) {
			for (int i = 0; i < tasks.size(); ++i) {
				NetworkDialogue task = tasks.get(i);
				task.cancel();
				task.close();
			}
		}
	}

	@Override
	public void start(boolean primary) {
		if (primary) {
			this.primary = true;
		} else {
			this.secondary = true;
		}
	}

	/**
	 * Shutdown happens only when neither side is still started, e.g. after start(true),
	 * start(false), stop(true) tasks keep running until stop(false).
	 */
	@Override
	public void stop(boolean primary) {
		if (primary) {
			this.primary = false;
		} else {
			this.secondary = false;
		}
		if (!this.primary && !this.secondary) {
			shutdown();
		}
	}
}

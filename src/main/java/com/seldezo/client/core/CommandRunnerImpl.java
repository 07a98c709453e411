package com.seldezo.client.core;

import com.seldezo.core.CommandRunner;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.util.Time;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.Lazy;

/**
 * The client's command thread. Commands run one at a time, in the order they were queued; a CPU
 * lock is held while one runs. A failing command is logged and reported, and the thread goes on.
 */
@Singleton
public class CommandRunnerImpl implements CommandRunner {
	private static final String CPU_LOCK_TAG = "client command";

	private final Logger logger;
	private final PowerManager powerManager;
	private final Time time;
	private final Lazy<Diagnostics> diagnostics;
	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, r -> {
		Thread thread = new Thread(r, "Client commands");
		thread.setDaemon(true);
		return thread;
	});
	/**
	 * Commands queued before start(); null once started.
	 */
	private List<Runnable> pending = new ArrayList<>();

	@Inject
	public CommandRunnerImpl(Logger logger, PowerManager powerManager, Time time, Lazy<Diagnostics> diagnostics) {
		this.logger = logger;
		this.powerManager = powerManager;
		this.time = time;
		this.diagnostics = diagnostics;
	}

	@Override
	public void queueCommand(Runnable command) {
		synchronized (this) {
			if (pending != null) {
				pending.add(command);
				return;
			}
		}
		post(command);
	}

	@Override
	public void start() {
		List<Runnable> commands;
		synchronized (this) {
			commands = pending;
			pending = null;
		}
		if (commands != null) {
			for (Runnable command : commands) {
				post(command);
			}
		}
	}

	@Override
	public void post(Runnable command) {
		executor.execute(() -> run(command));
	}

	@Override
	public void post(Runnable command, long delayMs) {
		if (delayMs <= 0) {
			post(command);
			return;
		}
		executor.schedule(() -> run(command), delayMs, TimeUnit.MILLISECONDS);
	}

	private void run(Runnable command) {
		powerManager.acquireCpuLock(CPU_LOCK_TAG);
		long start = time.getTickCount();
		try {
			command.run();
		} catch (Throwable t) {
			logger.writeError("Client command failed", t);
			diagnostics.get().reportNonFatalException(t);
		} finally {
			powerManager.releaseCpuLock(CPU_LOCK_TAG);
		}
		long duration = time.getTickCount() - start;
		if (duration > 5000) {
			logger.writeError("Client command took " + duration + " ms");
		}
	}
}

package com.seldezo.ui;

import com.seldezo.client.recents.RecentsHelper;
import com.seldezo.contacts.BaseContact;
import com.seldezo.core.PowerManager;
import com.seldezo.core.TimerType;
import com.seldezo.recents.RecentsTimer;
import com.seldezo.recents.RecentsTimerEvents;
import com.seldezo.util.Time;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Timer that notifies the listener when the time label of the bound
 * recent needs to be refreshed.
 * <p/>
 * Whenever a new fire time is set, the old timer is cancelled and a
 * new one is created.
 */
public class RecentsTimerImpl implements RecentsTimer, PowerManager.PowerManagerTimerCallback {

	/**
	 * Recent object that's currently bound.
	 */
	private BaseContact recent;

	/**
	 * Event listener.
	 */
	private WeakReference<RecentsTimerEvents> events;

	/**
	 * The ID of the current timer. The value of {@link #NO_TIMER}
	 * means that the timer is not running or scheduled.
	 */
	private long timerId = NO_TIMER;

	/**
	 * The time for which the current timer is scheduled. Zero when
	 * no timer is scheduled.
	 */
	private long scheduledTime;

	/**
	 * The time of the next firing that still has to be scheduled.
	 * Zero when nothing is waiting to be scheduled.
	 */
	private long nextFireTime;

	/**
	 * A monitor object. All critical operations should use this object
	 * as a monitor to prevent multithreading issues.
	 */
	private final Object lock = new Object();

	// injected properties

	private PowerManager powerManager;
	private Time time;

	@Inject
	public RecentsTimerImpl(PowerManager powerManager, Time time) {
		this.powerManager = powerManager;
		this.time = time;
	}

	@Override
	public void stop() {
		synchronized (lock) {
			this.recent = null;
			this.events = null;
			// cancel the timer
			cancelTimer();
		}
	}

	@Override
	public void setRecent(BaseContact recent) {
		synchronized (lock) {
			this.recent = recent;
			if (recent == null) {
				cancelTimer();
			} else {
				updateTimer();
			}
		}
	}

	@Override
	public void setEvents(RecentsTimerEvents events) {
		synchronized (lock) {
			this.events = (events == null) ? null : new WeakReference<RecentsTimerEvents>(events);
		}
	}

	@Override
	public void onTimer(long timerId) {
		RecentsTimerEvents events = null;
		synchronized (lock) {
			// ignore events of timers other than the current one
			if (this.timerId != timerId) {
				return;
			}
			// cancel the timer
			this.timerId = NO_TIMER;
			nextFireTime = 0;
			scheduledTime = 0;
			// check if the recents object is set
			if (recent == null) {
				return;
			}
			// get the event listener
			if (this.events != null) {
				events = this.events.get();
			}
		}
		// raise the event (if any)
		if (events != null) {
			final RecentsTimerEvents e = events;
			// The listener is called on the UI thread, outside the lock.
			powerManager.runOnUiThread(() -> e.recentsTimerFired());
		}
	}

	// private methods

	private void updateTimer() {
		// get the next timer scheduled time
		long tickTime = getNextTickTime();
		// Zero means no recent is bound, so nothing needs scheduling.
		if (tickTime == 0) {
			cancelTimer();
			return;
		}
		// check whether we need to change the target time
		if (tickTime == nextFireTime || tickTime == scheduledTime) {
			// nothing to do
			return;
		}
		// cancel the timer if necessary
		if (timerId != NO_TIMER) {
			cancelTimer();
		}
		// remember if the timer is already being scheduled
		boolean running = nextFireTime != 0;
		// store the next fire time
		nextFireTime = tickTime;
		// schedule the timer if necessary
		if (running) {
			return;
		}

		powerManager.runAsync(() -> {
			// The loop repeats until the target it started a timer for is still the latest one and
			// still in the future. Otherwise it stops that timer and tries again.
			while (true) {
				long target;
				long delay;
				boolean fireNow;
				synchronized (lock) {
					if (nextFireTime == 0) {
						return;
					}
					// calculate the delay from now
					long now = time.getTickCount();
					target = nextFireTime;
					if (target <= now) {
						nextFireTime = 0;
						fireNow = true;
						delay = 0;
						target = 0;
					} else {
						delay = target - now;
						fireNow = false;
					}
				}
				if (fireNow) {
					// fire the event immediately
					RecentsTimerImpl.this.onTimer(-1);
					return;
				}
				// start the timer
				long id = powerManager.startOneShotTimer(
						delay + timerSlackMs,
						RecentsTimerImpl.this,
						"recents update timer",
						TimerType.UI);
				// store the timer ID if the target time is still valid
				synchronized (lock) {
					if (target == nextFireTime && target > time.getTickCount()) {
						this.timerId = id;
						nextFireTime = 0;
						// update the timer information
						scheduledTime = target;
						return;
					}
				}
				// stop the timer and loop
				powerManager.stopTimer(id);
			}
		}, "start recents timer");
	}

	/**
	 * Cancels the timer.
	 */
	private void cancelTimer() {
		// Callers hold the lock. Stopping the timer itself runs asynchronously.
		final long id = timerId;
		timerId = NO_TIMER;
		if (id != NO_TIMER) {
			powerManager.runAsync(() -> powerManager.stopTimer(id), "stop recents timer");
		}
		nextFireTime = 0;
		scheduledTime = 0;
	}

	private long getNextTickTime() {
		if (recent == null) {
			return 0;
		}
		// get difference between recent time and now
		long age = time.getServerSystemTime() - recent.getRecentTime();
		// how much time left to the next timer tick
		age = RecentsHelper.getTimeToNextUpdate(age);
		// get current tick count
		long now = time.getTickCount();
		// get the next second
		now = (now + age + 999) / 1000;
		// convert the time to milliseconds and return
		return now * 1000;
	}

	/**
	 * Timer ID value meaning that no timer is running.
	 */
	private static final long NO_TIMER = -1;

	/**
	 * A small interval that is added to the timer to make sure it
	 * isn't too close to next period.
	 */
	private static long timerSlackMs = 20;

}

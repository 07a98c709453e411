/*
 * Keeps the device awake and runs timed work. A partial CPU wake lock is shared through its own
 * counter, and a reference-counted Wi-Fi lock is exposed as acquire/release pairs. Timers are kept
 * in a map keyed by id and scheduled on an in-process background runner. Timers whose type is not
 * UI are also scheduled as AlarmManager broadcasts, which PowerManagerReceiver hands back to
 * onTimerIntent. Both delivery paths meet in fireTimer, which decides under the timers lock
 * whether the delivery counts and then runs the callback on a new thread. initialize must run
 * before the lock methods do anything; until then they return early.
 */
package com.seldezo.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.AlarmManagerCompat;

import com.seldezo.di.ForegroundScope;
import com.seldezo.platform.PowerManagerThreadAsyncTask;
import com.seldezo.platform.PowerManagerThreadTimerDone;
import com.seldezo.platform.Utils;
import com.seldezo.platform.powermanager.BackgroundRunner;
import com.seldezo.platform.powermanager.DelayedCpuReleaseEvents;
import com.seldezo.platform.powermanager.DelayedCpuReleaseRunnable;
import com.seldezo.platform.powermanager.Timer;
import com.seldezo.ui.PowerManagerReceiver;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.ThreadEx;
import com.seldezo.utils.LongInt;

import dagger.Lazy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;

import kotlinx.coroutines.Job;

/**
 * Implements DelayedCpuReleaseEvents so that the DelayedCpuReleaseRunnable objects created in
 * releaseCpuLock can be given this instance.
 */
public class PowerManagerImpl implements PowerManager, DelayedCpuReleaseEvents {

    @Inject
    public PowerManagerImpl(Context context, Lazy<Diagnostics> diagnostics, @ForegroundScope Lazy<Runner> uiRunner, Logger logger) {
        this.context = context;
        this.diagnostics = diagnostics;
        this.uiRunner = uiRunner;
        this.logger = logger;

        // Hands timer broadcasts received by PowerManagerReceiver to onTimerIntent. The setter is
        // called on the receiver class itself, so the handler is not tied to a receiver object.
        PowerManagerReceiver.setIntentHandler(this::onTimerIntent);
    }

    /**
     * Returns Unit in every branch because the handler is passed as a Kotlin function. Intents
     * with another action, or with an id of 0, are dropped. Timer ids start at 1, so 0 never names
     * a real timer.
     */
    private Unit onTimerIntent(Intent intent) {
        if ((intent == null) || !TIMER_ACTION.equals(intent.getAction())) {
            return Unit.INSTANCE;
        }
        long id = getTimerIdFromIntent(intent);
        if (id == 0L) {
            return Unit.INSTANCE;
        }
        fireTimer(id, intent);
        return Unit.INSTANCE;
    }

    /**
     * Lists every name that was ever scheduled as an alarm, one per line, as name, "x", count. For
     * example, a timer named "sync" scheduled three times gives "syncx3". These counts only grow.
     */
    private String describeAlarmTimers() {
        StringBuilder sb = new StringBuilder();
        synchronized (alarmTimerCounts) {
            for (Map.Entry<String, Integer> e : alarmTimerCounts.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(e.getKey()).append("x").append(e.getValue());
            }
        }
        return sb.toString();
    }

    @Override
    public void acquireCpuLock(String tag) {
        // Copies the field into a local before use. The wake lock object's monitor also guards
        // cpuLockCount.
        android.os.PowerManager.WakeLock wl = cpuWakeLock;
        if (wl == null) {
            return;
        }
        long count = -1L;
        try {
            synchronized (wl) {
                // The platform lock is not reference-counted (see initialize), so it is acquired
                // only on the 0 to 1 transition. Three calls make one wl.acquire() and leave the
                // count at 3.
                if (cpuLockCount == 0) {
                    wl.acquire();
                    if (isDebugCpuLocksEnabled()) {
                        logger.writeDebug("(POWER) CPU acquired");
                    }
                }
                // If wl.acquire() throws, the increment is skipped, and the debug log below shows
                // -1.
                count = ++cpuLockCount;
            }
        } catch (Throwable th) {
            logger.writeError("(POWER) Failed to acquire cpu lock", th);
        }
        // Per-tag bookkeeping runs only when both DEBUG_ENABLED and allowDebugCpuLocks are true.
        if (isDebugCpuLocksEnabled()) {
            synchronized (cpuLockHolders) {
                LongInt li = cpuLockHolders.get(tag);
                if (li == null) {
                    cpuLockHolders.put(tag, new LongInt(1L));
                } else {
                    li.set(li.get()+1);
                }
                logger.writeDebug("cpu lock++ [" + tag + "], " + count + " left: " + getCpuLockInfo());
            }
        }
    }

    @Override
    public void acquireWifiLock() {
        // The Wi-Fi lock is reference-counted, so each acquire needs its own releaseWifiLock call.
        WifiManager.WifiLock wl = wifiLock;
        if (wl == null) {
            return;
        }
        try {
            wl.acquire();
        } catch (Throwable th) {
            logger.writeError("(POWER) Failed to acquire wifi lock");
        }
    }

    @Override
    public void allowDebugCpuLocks(boolean allow) {
        allowDebugCpuLocks = allow;
    }

    @Override
    public void allowDelayedCpuRelease(boolean allow) {
        allowDelayedCpuRelease = allow;
    }

    @Override
    public Runner getBackgroundRunner() {
        return backgroundRunner;
    }

    @Override
    public long getCpuLockCount() {
        android.os.PowerManager.WakeLock wl = cpuWakeLock;
        if (wl == null) {
            // -1 tells callers that no wake lock exists, which happens before initialize or when
            // the power service is unavailable.
            return -1;
        }
        synchronized (wl) {
            return cpuLockCount;
        }
    }

    @Override
    public String getCpuLockInfo() {
        // Joins holders with "; " and writes the count only when it is not 1. For example, two
        // "sync" holds and one "ui" hold give "2 x sync; ui".
        StringBuilder sb = new StringBuilder();
        synchronized (cpuLockHolders) {
            for (Map.Entry<String, LongInt> e : cpuLockHolders.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                long count = e.getValue().get();
                if (count != 1) {
                    sb.append(count).append(" x ");
                }
                sb.append(e.getKey());
            }
        }
        return sb.toString();
    }

    @Override
    public boolean getBatterySaverMode() {
        android.os.PowerManager pm = (android.os.PowerManager)context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    @Override
    public long getThreadCount() {
        // threadCount is also handed to the worker threads, so reads lock on the same object.
        synchronized (threadCount) {
            return threadCount.get();
        }
    }

    @Override
    public void initialize() {
        Context context = this.context;
        android.os.PowerManager pm = (android.os.PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // Setting reference counting off leaves counting to cpuLockCount. One wl.release()
            // then drops the lock however many times it was acquired.
            android.os.PowerManager.WakeLock wl = pm.newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, context.getPackageName() + ":cpu");
            if (wl != null) {
                wl.setReferenceCounted(false);
            }
            cpuWakeLock = wl;
        }
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiManager.WifiLock wl = null;
            try {
                // If the Wi-Fi lock cannot be created, wifiLock stays null and both Wi-Fi lock
                // methods do nothing.
                wl = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, context.getPackageName() + ":wifi");
            } catch (Throwable ignored) {
            }
            if (wl != null) {
                wl.setReferenceCounted(true);
            }
            wifiLock = wl;
        }
    }

    @Override
    public void releaseCpuLock(String tag) {
        if (cpuWakeLock == null) {
            return;
        }
        // With delayed release turned off, the count drops at once.
        if (!allowDelayedCpuRelease) {
            releaseCpuLockNow(tag);
            return;
        }

        // A pending delayed release may take this tag as an extra holder when addHolder returns
        // true. Otherwise a new runnable is posted RELEASE_DELAY_MS (1000 ms) later and becomes
        // the pending one. Either way, the real decrement is put off, so a quick release followed
        // by a new acquire does not toggle the platform lock.
        DelayedCpuReleaseRunnable delayedRelease = pendingRelease;
        if (delayedRelease != null) {
            if (delayedRelease.addHolder(tag)) {
                return;
            }
        }
        delayedRelease = new DelayedCpuReleaseRunnable(tag, this);
        backgroundRunner.post(delayedRelease, RELEASE_DELAY_MS);
        pendingRelease = delayedRelease;
    }

    @Override
    public void releaseCpuLockNow(String tag) {
        android.os.PowerManager.WakeLock wl = cpuWakeLock;
        if (wl == null) {
            return;
        }
        long count = -1L;
        try {
            synchronized (wl) {
                // The platform lock is released only on the 1 to 0 transition. An extra release
                // pushes the count below zero without another wl.release(), and a later acquire
                // from there will not reach the 0 check.
                --cpuLockCount;
                if (cpuLockCount == 0) {
                    wl.release();
                    if (isDebugCpuLocksEnabled()) {
                        logger.writeDebug("(POWER) CPU released");
                    }
                }
                count = cpuLockCount;
            }
        } catch (Throwable th) {
            logger.writeError("(POWER) Failed to release cpu lock", th);
            // reportedWakeLockError is static, so only the first release failure in the process
            // goes to diagnostics; later ones are only logged.
            if (!reportedWakeLockError) {
                reportedWakeLockError = true;
                diagnostics.get().reportNonFatalException(th);
            }
        }

        if (isDebugCpuLocksEnabled()) {
            boolean bug = false;
            synchronized (cpuLockHolders) {
                LongInt li = cpuLockHolders.get(tag);
                // Releasing a tag that was never acquired records it with a count of -1.
                // lockBugReported starts true and is cleared on the first such case, so this
                // instance logs the error only once.
                if (li == null) {
                    bug = true;
                    cpuLockHolders.put(tag, new LongInt(-1L));
                } else {
                    if (li.get() == 1) {
                        cpuLockHolders.remove(tag);
                    } else {
                        li.set(li.get()-1);
                    }
                }
                if (bug && lockBugReported) {
                    lockBugReported = false;
                    logger.writeError("CPU lock bug: releasing un-acquired lock");
                }
                logger.writeDebug("cpu lock-- [" + tag + "], " + count + " left: " + getCpuLockInfo());
            }
        }
    }

    @Override
    public void releaseWifiLock() {
        WifiManager.WifiLock wl = wifiLock;
        if (wl == null) {
            return;
        }
        try {
            wl.release();
        } catch(Throwable th) {
            logger.writeError("(POWER) Failed to release wifi lock");
        }
    }

    /**
     * Logs the current CPU lock holder stats.
     */
    @Override
    public void reportCpuLockBugs() {
        if (!isDebugCpuLocksEnabled()) {
            return;
        }

        synchronized (cpuLockHolders) {
            StringBuilder sb = new StringBuilder("(POWER) CPU lock stats:");
            Set<Map.Entry<String, LongInt>> set = cpuLockHolders.entrySet();
            // Each holder is written on its own line as its LongInt value, a tab, then the tag.
            if (set.isEmpty()) {
                sb.append("\n             * empty");
            } else {
                for (Map.Entry<String, LongInt> e : set) {
                    sb.append("\n             * ").append(e.getValue()).append(" \t").append(e.getKey());
                }
            }
            logger.writeError(sb.toString());
        }
    }

    @Override
    public void runAsync(Runnable runnable, String tag) {
        (new PowerManagerThreadAsyncTask(tag, threadCount, this, logger, runnable)).start();
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // The CPU lock is held from posting until the runnable finishes, so the device stays awake
        // while the work waits in the UI queue. The release goes through releaseCpuLock, so it may
        // be delayed.
        acquireCpuLock("run on ui thread");
        uiRunner.get().post(() -> {
            runnable.run();
            releaseCpuLock("run on ui thread");
        });
    }

    @Override
    public long startOneShotTimer(long timeout, PowerManagerTimerCallback callback, String description) {
        return startOneShotTimer(timeout, callback, description, TimerType.CHRONOMETER);
    }

    @Override
    public long startOneShotTimer(long timeout, PowerManagerTimerCallback callback, String description, TimerType type) {
        // A timeout of zero or less creates no timer and returns 0, which is never a real id, so
        // stopTimer(0) just returns false. The three-argument overloads use CHRONOMETER, which
        // asks for exact alarms where allowed.
        if (timeout <= 0) {
            return 0L;
        }
        Timer timer = createTimer(false, type, timeout, callback, description);
        return timer.getId();
    }

    @Override
    public long startRepeatingTimer(long timeout, PowerManagerTimerCallback callback, String description) {
        return startRepeatingTimer(timeout, callback, description, TimerType.CHRONOMETER);
    }

    @Override
    public long startRepeatingTimer(long timeout, PowerManagerTimerCallback callback, String description, TimerType type) {
        if (timeout <= 0) {
            return 0L;
        }
        Timer timer = createTimer(true, type, timeout, callback, description);
        return timer.getId();
    }

    @Override
    public void runOnUiThread(Runnable runnable, long timeoutMs) {
        // The lock is taken before the delay, so the device stays awake for timeoutMs plus the run
        // time.
        acquireCpuLock("run on ui thread");
        uiRunner.get().post(() -> {
            runnable.run();
            releaseCpuLock("run on ui thread");
        }, timeoutMs);
    }

    @Override
    public void stopAllTimers() {
        Object[] items;
        // Takes a snapshot and clears the map under the lock, then cancels outside it, so
        // AlarmManager calls never run while holding the timers monitor. Deliveries already queued
        // find no timer in fireTimer and stop there.
        synchronized (timers) {
            items = timers.entrySet().toArray();
            timers.clear();
        }
        int count = items.length;
        if (count > 0) {
            logger.write("(POWER) Stopping all timers (" + count + ")");
            for (Object item : items) {
                Timer timer = (Timer)((Map.Entry)item).getValue();
                cancelTimer(timer);
            }
        }
    }

    @Override
    public boolean stopTimer(long id) {
        Timer timer;
        synchronized (timers) {
            // Removing the timer first means a delivery racing with this call finds nothing in
            // fireTimer.
            timer = timers.remove(id);
        }
        if (timer == null) {
            return false;
        }
        timer.reset();
        cancelTimer(timer);
        return true;
    }

    // Polls the CPU lock count until it drops to zero or the timeout elapses
    @Override
    public boolean waitForCpuLocksToReset(long timeout) {
        // Without a wake lock there is nothing to wait for, so it reports success at once.
        android.os.PowerManager.WakeLock wl = cpuWakeLock;
        if (wl == null) {
            return true;
        }
        long elapsed = 0;
        // Checks every 50 ms, and the last sleep may pass the timeout before the loop ends. With
        // timeout 100, it checks at 0, 50 and 100 ms, sleeps until 150 ms, and returns false
        // without checking again.
        do {
            synchronized (wl) {
                if (cpuLockCount == 0) {
                    return true;
                }
            }
            ThreadEx.sleep(50);
            elapsed += 50;
        } while (elapsed <= timeout);
        return false;
    }

    /**
     * Used both when building timer intents and when filtering them in onTimerIntent.
     */
    private static final String TIMER_ACTION = "TIMER";
    private static final String COUNTER_EXTRA = "counter";
    private static final int RELEASE_DELAY_MS = 1000;
    private static final boolean DEBUG_ENABLED = false;
    /**
     * Static, so the once-only diagnostic report is shared by every instance in the process.
     */
    private static volatile boolean reportedWakeLockError;
    /**
     * Counts only non-UI timers, which are the ones that use AlarmManager. Going over the limit
     * logs once per process (timerLimitReported is static); the timer is still created.
     */
    private static final int MAX_ALARM_TIMERS = 25;
    private static boolean timerLimitReported;

    private final Context context;
    private final Lazy<Diagnostics> diagnostics;
    private final Lazy<Runner> uiRunner;
    private final Logger logger;
    /**
     * Guarded by its own monitor. timerCounter is only changed while holding this same lock.
     */
    private final Map<Long, Timer> timers = new HashMap<>();
    /**
     * Cumulative counts of scheduling by timer name, used only in error reports. alarmTimerCounts
     * counts AlarmManager schedules and handlerTimerCounts counts background-runner schedules.
     */
    private final Map<String, Integer> alarmTimerCounts = new HashMap<>();
    private final Map<String, Integer> handlerTimerCounts = new HashMap<>();
    private WifiManager.WifiLock wifiLock;
    private android.os.PowerManager.WakeLock cpuWakeLock;
    /**
     * Guarded by the cpuWakeLock monitor.
     */
    private long cpuLockCount;
    private long timerCounter;
    private final LongInt threadCount = new LongInt();
    private final BackgroundRunner backgroundRunner = new BackgroundRunner();
    private boolean allowDebugCpuLocks = false;
    private boolean allowDelayedCpuRelease = true;
    /**
     * The most recent delayed release that can still take more holders.
     */
    private DelayedCpuReleaseRunnable pendingRelease;

    private final Map<String, LongInt> cpuLockHolders = new HashMap<>();
    private boolean lockBugReported = true;

    private long getTimerIdFromIntent(Intent intent) {
        if (intent == null) {
            return 0L;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return 0L;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (Utils.isEmpty(scheme) || Utils.isEmpty(host)) {
            return 0L;
        }
        try {
            return Long.parseLong(host);
        } catch (NumberFormatException ignored) {
        }
        return 0L;
    }

    private void fireTimer(long id, Intent intent) {
        PowerManagerTimerCallback callback;
        Timer timer;
        // The background job and the alarm carry the same intent, so a timer can be delivered
        // twice. A one-shot timer is removed on the first delivery, and the second one finds null
        // and returns.
        synchronized (timers) {
            timer = timers.get(id);
            if (timer == null) {
                return;
            }
            if (!timer.isRepeating()) {
                // One-shot timer: remove it from the map
                timers.remove(id);
            } else {
                // Repeating timer: validate the counter
                long counter = intent.getLongExtra(COUNTER_EXTRA, 0L);
                // A repeating timer's intent carries the counter it was scheduled with.
                // matchesCounter decides whether this delivery belongs to the current round, and
                // increment() moves to the next round, so the other path's delivery of the same
                // round is turned away.
                if (!timer.matchesCounter(counter)) {
                    return;
                }
                timer.increment();
            }
        }
        // The callback is taken after the lock is released and later runs on its own thread, so a
        // slow callback does not block the timer map.
        callback = timer.getCallback();
        // A repeating timer is rescheduled with its new counter. A one-shot timer has its
        // remaining delivery path cancelled.
        if (timer.isRepeating()) {
            // Schedule the next firing
            scheduleTimer(timer);
        } else {
            // One-shot timer just fired
            cancelTimer(timer);
        }
        PowerManagerThreadTimerDone timerThread = new PowerManagerThreadTimerDone(timer.getName(), false, threadCount, this, logger, id, callback);
        timerThread.start();
    }

    private void scheduleTimer(Timer timer) {
        // The intent's URI holds the timer id, and a repeating timer also gets its current counter
        // as an extra.
        Intent intent = createTimerIntent(context, timer.getId());
        if (timer.isRepeating()) {
            intent.putExtra(COUNTER_EXTRA, timer.getCounter());
        }
        String nameText = StringUtils.isNullOrEmpty(timer.getName()) ? "unnamed" : timer.getName();
        synchronized (handlerTimerCounts) {
            Integer count = handlerTimerCounts.get(nameText);
            if (count == null) {
                count = 0;
            }
            handlerTimerCounts.put(nameText, count + 1);
        }
        // Every timer gets an in-process job, which calls fireTimer directly with the same intent.
        // UI timers stop here and rely only on this job.
        Job job = backgroundRunner.schedule(() -> fireTimer(timer.getId(), intent), timer.getTimeout());
        timer.setJob(job);

        if (timer.getType() != TimerType.UI) {
            PendingIntent pi;
            try {
                // Every timer uses request code 0; the intents differ by their id URI.
                // FLAG_UPDATE_CURRENT replaces the extras, which refreshes the counter when a
                // repeating timer is rescheduled. If this fails, the method returns and the timer
                // relies only on its job.
                pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                timer.setPendingIntent(pi);
            } catch (Throwable th) {
                logger.writeError("(POWER) Failed to get a pending intent for a timer " + timer.getName(), th);
                return;
            }

            try {
                AlarmManager alarmManager = getAlarmManager();
                synchronized (alarmTimerCounts) {
                    Integer count = alarmTimerCounts.get(nameText);
                    if (count == null) {
                        count = 0;
                    }
                    alarmTimerCounts.put(nameText, count + 1);
                }
                // Exact alarms are used only for CHRONOMETER timers, and only before Android 12
                // (S) or when the app may schedule exact alarms. Other cases get an inexact alarm.
                // Both kinds use ELAPSED_REALTIME_WAKEUP, so a 5000 ms timeout fires 5000 ms after
                // now on the elapsed clock and wakes the device.
                if ((timer.getType() == TimerType.CHRONOMETER) && (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms())) {
                    AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timer.getTimeout(), pi);
                } else {
                    AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timer.getTimeout(), pi);
                }
            } catch (SecurityException | NullPointerException ex) {
                logger.writeError("(TIMER) Unable to start timer " + timer.getName(), ex);
                diagnostics.get().reportNonFatalException(ex);
            } catch (Throwable th) {
                logTimerError(th);
            }
        }
    }

    private String describeActiveTimers() {
        StringBuilder sb = new StringBuilder();
        synchronized (timers) {
            for (Timer timer : timers.values()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(timer.getName());
            }
        }
        return sb.toString();
    }

    private String describeHandlerTimers() {
        StringBuilder sb = new StringBuilder();
        synchronized (handlerTimerCounts) {
            for (Map.Entry<String, Integer> e : handlerTimerCounts.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(e.getKey()).append("x").append(e.getValue());
            }
        }
        return sb.toString();
    }

    private Timer createTimer(boolean repeating, TimerType type, long timeout, PowerManagerTimerCallback callback, String description) {
        Timer timer;
        synchronized (timers) {
            // Pre-increment means the first id is 1, which keeps 0 free as the "no timer" value.
            long id = ++timerCounter;
            timer = new Timer(callback, description, repeating, type, timeout, id);
            timers.put(id, timer);
            // The count includes the new timer, so the 26th active non-UI timer is the first to go
            // over MAX_ALARM_TIMERS.
            if (timers.values().stream().filter((Timer t) -> {
                return t.getType() != TimerType.UI;
            }).count() > MAX_ALARM_TIMERS) {
                if (!timerLimitReported) {
                    timerLimitReported = true;
                    logTimerError(new RuntimeException("Timer limit exceeded"));
                }
            }
        }
        // Scheduling happens outside the timers lock. The timer is already in the map, so a
        // delivery that arrives early can find it.
        scheduleTimer(timer);
        return timer;
    }

    private void logTimerError(Throwable th) {
        // Builds one message from the active timer names and the cumulative alarm and handler
        // counts, then sends the throwable to diagnostics.
        logger.writeError("(TIMER) Timer error. Active timers (" + describeActiveTimers() + ").\nAll alarm-based timers (" + describeAlarmTimers() + ").\nAll handler-based timers (" + describeHandlerTimers(), th);
        diagnostics.get().reportNonFatalException(th);
    }

    private void cancelTimer(Timer timer) {
        PendingIntent pendingIntent = timer.getPendingIntent();
        Job job = timer.getJob();
        // A timer whose PendingIntent creation failed still has its job. Having neither is only
        // logged.
        if ((pendingIntent == null) && (job == null)) {
            logger.writeError("(TIMER) Timer has no means of cancellation: " + timer.getName());
            return;
        }
        if (pendingIntent != null) {
            try {
                AlarmManager alarmManager = getAlarmManager();
                // Cancelling by the timer's PendingIntent removes its pending alarm.
                alarmManager.cancel(pendingIntent);
            } catch (Throwable th) {
                logger.writeError("(TIMER) Failed to cancel timer: " + timer.getName(), th);
                diagnostics.get().reportNonFatalException(th);
            }
        }
        if (job != null) {
            job.cancel(null);
        }
    }

    private boolean isDebugCpuLocksEnabled() {
        // DEBUG_ENABLED is a compile-time constant, so the runtime flag works only when that
        // constant is true.
        return DEBUG_ENABLED && allowDebugCpuLocks;
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    private static Intent createTimerIntent(Context context, long id) {
        // The id is carried as the URI host, as getTimerIdFromIntent expects. The explicit class
        // sends the broadcast to PowerManagerReceiver.
        Uri uri = Uri.parse("id://" + id);
        Intent intent = new Intent(TIMER_ACTION, uri);
        intent.setClass(context, PowerManagerReceiver.class);
        return intent;
    }

}

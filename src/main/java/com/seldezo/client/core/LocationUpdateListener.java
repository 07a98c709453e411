/*
 * Collects locations from a location manager and, on a repeating power-manager timer, sends the
 * best collected one to the network. Before sending, it attaches battery level, charging state,
 * GSM signal strength and option bits, then passes the location to a weakly held observer. The
 * first location that arrives while no timer runs is sent at once and starts the timer. Timer
 * ticks, interval changes and stop are run on the handler thread. pendingLocations collects
 * arrivals between sends, and bestLocation keeps the last pick, so a tick with nothing new resends
 * it. Send results are logged either on every send or, at debug level 0 or below, only when the
 * result changes or 60 s have passed.
 */
package com.seldezo.client.core;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.TelephonyManager;

import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.location.GeoLocation;
import com.seldezo.location.LocationManagerCallback;
import com.seldezo.location.LocationManagerError;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Environment;
import com.seldezo.util.BatteryState;
import com.seldezo.util.Runner;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.PowerManagerCallbackRunOnThread;

import dagger.Lazy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class LocationUpdateListener implements LocationManagerCallback {
	/**
	 * The observer is held weakly, so this listener does not keep it alive. The timer starts only
	 * when the first location arrives. With intervalSec below 1 the timer never starts, and every
	 * arriving location is sent at once.
	 */
	public LocationUpdateListener(int intervalSec, LocationUpdateObserver sink,
         Runner handler, Lazy<ForegroundActivityTracker> foregroundActivityTracker,
                                  Lazy<NetworkCoreEnvironment> networkEnvironment,
                                  Context context, PowerManager powerManager, Logger logger) {
		updateIntervalSeconds = intervalSec;
		this.handler = handler;
		this.observerRef = new WeakReference<LocationUpdateObserver>(sink);
		this.context = context;
		this.foregroundActivityTracker = foregroundActivityTracker;
		this.networkEnvironment = networkEnvironment;
        this.powerManager = powerManager;
        this.logger = logger;
    }

    /**
     * This is posted to the handler, so it runs after tasks already queued there. Pending
     * locations are kept, and a later location starts the timer again.
     */
    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopTimer();
            }
        });
    }

    @Override
	public void onLocationManagerError(LocationManagerError error) {
		// do nothing
	}

	@Override
	public void onLocationManagerLocation(GeoLocation location) {
        pendingLocations.add(location);
        if (timerId == 0) {
            // Send the best pending location immediately
            // and start send timer for the subsequent locations.
            sendLocationUpdate();
            startTimer();
        }
	}

    public final void setUpdateInterval(final int seconds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An unchanged interval returns early, so the running timer's phase is not reset.
                if (seconds == updateIntervalSeconds) {
                    return;
                }
                updateIntervalSeconds = seconds;
                stopTimer();
                // The timer is stopped before the send and restarted after it. The next tick
                // therefore comes one full new interval after this immediate send.
                sendLocationUpdate(); // Send last location with the new interval
                startTimer();
            }
        });
	}

    private void startTimer() {
        // A running timer or an interval below 1 s prevents a new timer. For example, 30 s starts
        // a timer repeating every 30000 ms, while 0 starts none.
        if (timerId != 0 || updateIntervalSeconds < 1) {
            return;
        }
        timerId = powerManager.startRepeatingTimer(updateIntervalSeconds * 1000L,
                new PowerManagerCallbackRunOnThread(handler, powerManager) {
						@Override
						public void onTimerTick(long timerId) {
							// Only a tick from the current timer sends. A tick from a timer that
							// stopTimer has already replaced is ignored.
							if (timerId == LocationUpdateListener.this.timerId) {
								sendLocationUpdate();
							}
						}
					}, "location tracking");
	}

	private void stopTimer() {
		if (timerId == 0) {
			return;
		}
		powerManager.stopTimer(timerId);
		// Zero marks "no timer". onLocationManagerLocation and startTimer rely on it to decide
		// whether to send at once and whether to start a timer.
		timerId = 0;
	}

	private void sendLocationUpdate() {
        // When nothing new has arrived, the previous best location is returned, so ticks and
        // interval changes resend it. The method returns before any sending only when there has
        // never been a location.
        GeoLocation location = pickBestLocation();
        if (location == null) {
			// No location to send.
            return;
		}
        // Everything below runs in the battery-state callback. The enrichment, the send and the
        // observer call all wait for it.
        BatteryState.getBatteryState(context, logger, state -> {
            applyBatteryState(location, state);
            applyCellSignal(context, location);
            applyLocationOptions(location, foregroundActivityTracker.get());

            long startedAt = TimeHelper.getTickCount();
            pendingLocations.clear();
            // Below debug level 1, forced logging happens at most every 60 s. At higher levels the
            // interval is 0 and every send is logged. For example, with lastSendTime 100000 and
            // startedAt 130000, 160000 is greater than 130000, so logging is not forced, and only
            // a change in success is logged.
            boolean ignore = logger.getDebugLevel() <= 0;
            int interval = ignore ? SEND_INTERVAL_SECONDS : 0;
            boolean forceLogging = (lastSendTime + interval * 1000) <= startedAt;
            SeldezoClient client = Environment.getClient();
            if (client != null) {
                final NetworkLocationUpdate update = new NetworkLocationUpdate(
                    networkEnvironment.get(),
                    location
                );
                update.runAsync(handler, () -> {
                    boolean lastSuccess = lastSendSuccess;
                    // The previous result is read before it is overwritten, so a switch between
                    // success and failure is always logged, whatever the time since the last log.
                    boolean success = lastSendSuccess = update.isSuccess();
                    if (forceLogging || success != lastSuccess) {
                        lastSendTime = startedAt;
                        long duration = TimeHelper.getTickCount() - startedAt;
                        if (lastSendSuccess) {
                            logger.write("(GEO) Sent location update in " + duration + " ms (" + update.getLocation() + ")");
                        } else {
                            logger.writeError("(GEO) Failed to send location update in " + duration + " ms (" + update.getErrorInfo() + ")");
                        }
                    }
                });
            }
            // The observer is notified whether or not a client exists, and without waiting for the
            // async send to finish.
            LocationUpdateObserver observer = observerRef.get();
            if (null != observer) {
                observer.onLocationChanged(location);
            }
            return Unit.INSTANCE;
        });
	}

    private static void applyBatteryState(GeoLocation location, BatteryState state) {
        if (null != state) {
            location.setBatteryLevel(state.getScaledLevel());
            if (!state.getChargingUnknown()) {
                location.setCharging(state.getCharging());
            }
        }
    }

    private static void applyLocationOptions(GeoLocation location, ForegroundActivityTracker foregroundActivityTracker) {
        SeldezoClient client = Environment.getClient();
        if (null == client) {
            return;
        }
        // Option bits: 4 - reduced accuracy, 2 - keep-alive only, 1 - app in background
        int options = 0;
        if (client.isGeotrackingReduceAccuracy()) {
            options |= 4;
        }
        if (client.isGeotrackingKeepAliveOnly()) {
            options |= 2;
        }
        if (!foregroundActivityTracker.getInForeground()) {
            options |= 1;
        }
        location.setOptions(options);
    }

    private static void applyCellSignal(Context context, GeoLocation location) {
        try {
            TelephonyManager telephony =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressWarnings({ "MissingPermission" })
            List<CellInfo> cells = telephony.getAllCellInfo();
            if ((null == cells) || (0 == cells.size())) {
                return;
            }
            // Only the first cell is used, and it is cast to CellInfoGsm. A non-GSM first cell, a
            // null service or a missing permission throws, and the catch leaves the signal
            // strength unset.
            CellSignalStrengthGsm signal = ((CellInfoGsm)cells.get(0)).getCellSignalStrength();
            location.setSignalStrength(signal.getDbm());
        } catch (Throwable e) {
            // Ignore
        }
    }

    /**
     * Starts from the newest pending location and walks back to older ones. An older location
     * replaces the current pick only when isBetterThan says it is better, so the newest location
     * wins ties. For example, with [A, B, C] the walk starts at C, checks B, then checks A.
     */
    private GeoLocation pickBestLocation() {
		if (pendingLocations.isEmpty()) {
            return bestLocation;
		}

		// Keep last location.
        GeoLocation best = pendingLocations.get(pendingLocations.size() - 1);
		for (int i = pendingLocations.size() - 2; i >= 0; --i) {
			GeoLocation candidate = pendingLocations.get(i);
			if (!candidate.isBetterThan(best)) {
				continue;
			}
			best = candidate;
		}
		pendingLocations.clear();
        bestLocation = best;
        return bestLocation;
    }

	/**
	 * Written in the constructor and then only in tasks posted to the handler.
	 */
	private volatile int updateIntervalSeconds;
    /**
     * Holds the id returned by startRepeatingTimer, or 0 while no timer runs.
     */
    private long timerId = 0;
    private final Runner handler;

    private final Context context;
    private final PowerManager powerManager;
    private final Logger logger;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
	private final WeakReference<LocationUpdateObserver> observerRef;
	private final List<GeoLocation> pendingLocations = new ArrayList<GeoLocation>();
    private GeoLocation bestLocation = null;
    /**
     * The tick count of the last logged send. It starts at 0, so the first result is always
     * logged.
     */
    private long lastSendTime;
    private boolean lastSendSuccess;
    /**
     * Applies only when the logger's debug level is 0 or below.
     */
    private static final int SEND_INTERVAL_SECONDS = 60;
    private final Lazy<ForegroundActivityTracker> foregroundActivityTracker;
}

/*
 * Tracks device location for a set of registered callbacks, each paired with an optional
 * configuration. Register and unregister post FutureTasks to the foreground runner, which changes
 * the map and then calls updateTracking. That call creates, recreates or stops the single tracker
 * built by the factory. The tracker runs in power-saving mode only when every registered
 * configuration asks for reduced accuracy. Each fix is cached in lastLocation and sent to all
 * callbacks, and errors are forwarded only while no fix is cached. checkPermissions restarts the
 * tracker when stronger location access becomes available.
 */
package com.seldezo.platform.location;

import android.content.Context;

import com.seldezo.core.Permissions;
import com.seldezo.di.ForegroundScope;
import com.seldezo.location.GeoLocation;
import com.seldezo.location.LocationManager;
import com.seldezo.location.LocationManagerCallback;
import com.seldezo.location.LocationManagerConfiguration;
import com.seldezo.location.LocationManagerTracker;
import com.seldezo.location.LocationManagerTrackerFactory;
import com.seldezo.util.Runner;

import dagger.Lazy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;

import kotlin.Unit;

public class LocationManagerImpl implements LocationManager {

    private final Lazy<Runner> runner;
    /**
     * A null value stands for a default configuration and counts as requiring full accuracy in
     * updateTracking.
     */
    private final Map<LocationManagerCallback, LocationManagerConfiguration> configurations = new HashMap<>();
    private final LocationManagerTrackerFactory trackerFactory;
    private final Permissions permissions;

    private LocationManagerTracker tracker;
    private boolean hasFineLocationAccess;
    private boolean hasCoarseLocationAccess;
    /**
     * Cleared when the last callback unregisters. New registrations receive it at once if it is
     * set.
     */
    private GeoLocation lastLocation;

    @Inject
    public LocationManagerImpl(LocationManagerTrackerFactory factory, Permissions permissions, @ForegroundScope Lazy<Runner> runner) {
        this.trackerFactory = factory;
        this.permissions = permissions;
        // Initial permission snapshot, later compared against in checkPermissions to detect newly
        // granted access.
        hasFineLocationAccess = permissions.checkAccessFineLocation();
        hasCoarseLocationAccess = permissions.checkAccessCoarseLocation();
        this.runner = runner;
    }

    @Override
    public void checkPermissions() {
        this.runner.get().post(() -> {
            // With no tracker there is nothing to restart, and the stored flags stay unchanged.
            if (tracker == null) {
                return;
            }
            boolean fine = permissions.checkAccessFineLocation();
            boolean coarse = permissions.checkAccessCoarseLocation();
            // Restarts only on an upgrade. One case is fine access newly granted. The other is
            // coarse access newly granted while fine is still absent. For example, stored none and
            // now coarse only restarts the tracker. Stored fine and now fine plus coarse does not.
            // The stored flags change only when a restart happens.
            if ((fine && !hasFineLocationAccess) || (coarse && !hasCoarseLocationAccess && !fine)) {
                tracker.stop();
                tracker.start();
                hasFineLocationAccess = fine;
                hasCoarseLocationAccess = coarse;
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public GeoLocation getLastKnownLocation(Context context) {
        // On the main thread the tracker is read directly. From any other thread the read is
        // posted to the runner, and the caller blocks in task.get() until the runner executes it.
        if (Thread.currentThread().getId() == context.getMainLooper().getThread().getId()) {
            return tracker != null ? tracker.getLastLocation() : null;
        } else {
            FutureTask<GeoLocation> task = new FutureTask<>(() -> tracker != null ? tracker.getLastLocation() : null);
            this.runner.get().post(task);
            try {
                return task.get();
            } catch (ExecutionException | InterruptedException e) {
                return null;
            }
        }
    }

    @Override
    public GeoLocation getLocation() {
        // Returns the cached fix without posting to the runner. It is null before the first fix
        // and after all callbacks are removed.
        return lastLocation;
    }

    @Override
    public boolean isTracking() {
        return configurations.size() != 0;
    }

    @Override
    public Future<Boolean> registerUpdateEvents(LocationManagerCallback callback) {
        // A null configuration means full accuracy, so this registration prevents power-saving
        // mode.
        return registerUpdateEvents(callback, null);
    }

    @Override
    public synchronized Future<Boolean> unregisterUpdateEvents(LocationManagerCallback callback) {
        // The returned Future gives false if the callback was not registered. Otherwise it gives
        // true after the tracker state has been updated.
        FutureTask<Boolean> task = new FutureTask<>(() -> {
            if (!configurations.containsKey(callback)) {
                return false;
            }
            configurations.remove(callback);
            updateTracking();
            return true;
        });
        this.runner.get().post(task);
        return task;
    }

    @Override
    public Future<Boolean> registerUpdateEvents(LocationManagerCallback callback, LocationManagerConfiguration configuration) {
        FutureTask<Boolean> task = new FutureTask<>(() -> {
            // A duplicate registration gives false and keeps the original configuration.
            if (configurations.containsKey(callback)) {
                return false;
            }
            configurations.put(callback, configuration);
            updateTracking();
            // Replays the cached fix so the new callback need not wait for the next tracker
            // update.
            if (lastLocation != null) {
                callback.onLocationManagerLocation(lastLocation);
            }
            return true;
        });
        this.runner.get().post(task);
        return task;
    }

    private void updateTracking() {
        // Starts true and is cleared by any null or full-accuracy configuration. For example, {A:
        // reduce, B: null} gives false, and {A: reduce, B: reduce} gives true.
        boolean reducePower = true;
        for (LocationManagerConfiguration configuration : configurations.values()) {
            if (configuration == null || !configuration.getReduceAccuracy()) {
                reducePower = false;
            }
        }
        // With no callbacks left, the tracker is stopped and dropped and the cache is cleared.
        if (configurations.size() == 0) {
            lastLocation = null;
            if (tracker != null) {
                tracker.stop();
                tracker = null;
            }
            return;
        }
        // The power mode is given only to the factory, so a mode change requires a new tracker.
        if (tracker != null && reducePower != tracker.getPowerSaving()) {
            tracker.stop();
            tracker = null;
        }
        if (tracker == null) {
            tracker = trackerFactory.create(
                    reducePower,
                    location -> {
                        // Returns Unit.INSTANCE because the factory takes Kotlin function types.
                        // Every fix refreshes the cache before it is sent to the callbacks.
                        lastLocation = location;
                        for (LocationManagerCallback callback : configurations.keySet()) {
                            callback.onLocationManagerLocation(location);
                        }
                        return Unit.INSTANCE;
                    },
                    e -> {
                        // Errors are suppressed once a fix is cached, so callbacks see errors only
                        // before any location has arrived.
                        if (lastLocation == null) {
                            for (LocationManagerCallback callback : configurations.keySet()) {
                                callback.onLocationManagerError(e);
                            }
                        }
                        return Unit.INSTANCE;
                    }
            );
            tracker.start();
        }
    }
}

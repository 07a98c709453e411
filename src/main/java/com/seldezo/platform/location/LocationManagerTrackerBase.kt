package com.seldezo.platform.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.google.android.gms.location.LocationRequest
import com.seldezo.client.core.Log
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.PowerManager
import com.seldezo.location.GeoLocation
import com.seldezo.location.LocationManagerError
import com.seldezo.location.LocationManagerTracker
import com.seldezo.util.Runner

/**
 * A wrapper for Android's built-in LocationManager.
 */

open class LocationManagerTrackerBase (
    override val powerSaving: Boolean,
    val context: Context,
    val uiRunner: com.seldezo.util.Runner,
    val logger: com.seldezo.core.Logger,
    val permissions: com.seldezo.core.Permissions,
    private val powerManager: com.seldezo.core.PowerManager,
    private val onLocationAvailable: (GeoLocation) -> Unit,
    private val onLocationError: (LocationManagerError) -> Unit) : LocationManagerTracker {

    /**
     * Whether monitoring is started.
     */

    private var started = false

    /**
     * Timer ID for data timeout.
     */

    private var failTimerId: Long = 0

    /**
     * Number of consecutive timeouts.
     */

    private var failCount = 0

    /**
     * Whether a fallback provider is being used.
     */

    private var useDefaultProvider = false

    /**
     * Active LocationListener.
     */

    private var locationListener: LocationListener? = null

    /**
     * Whether an extra notification with a disabled location object has been made when the permission wasn't granted.
     */

    private var permissionNotified = false

    /**
     * Returns LocationManager.
     */

    private val locationManager: LocationManager get() {
        val m = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return m
    }

    /**
     * Returns whether tracking by Play Services is active.
     */

    open val isPlayTracking: Boolean get() {
        return playTracking
    }

    /**
     * Play Services tracking flag.
     */

    private var playTracking: Boolean = false

    /**
     * Cached location from the original LocationManager.
     */

    private var lastBaseLocation: GeoLocation? = null

    /**
     * Default GPS update interval.
     */

    private val updateInterval: Long get() {
        // The GPS listener uses this interval: 5000 ms in power saving mode, 1000 ms otherwise.
        return if (powerSaving) SLOW_INTERVAL_MS else FAST_INTERVAL_MS
    }

    /**
     * Minimum update distance.
     */

    private val minDistance: Float get() {
        return 3f /*3 meters*/
    }

    /**
     * Limits how long we may wait for location updates.
     */

    open val failTimeout: Long get() {
        return FAIL_TIMEOUT_MS
    }

    /**
     * Returns the last location from the original LocationManager.
     */

    open val baseLocation: GeoLocation? get() {
        return lastBaseLocation
    }

    /**
     * Returns the last known location.
     */

    override val lastLocation: GeoLocation? get() {
        // While Play Services is tracking, the last location comes from baseLocation; otherwise it
        // is the GPS provider's cached fix.
        if (isPlayTracking) {
            return baseLocation
        }
        return lastKnownGpsLocation
    }

    /**
     * Returns manager's last known location (if any)
     */

    private val lastKnownGpsLocation: GeoLocation? get() {
        // Failures such as a missing location permission are swallowed and reported as no
        // location.
        try {
            val l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (l != null) {
                return GeoLocation(l, false)
            }
        }
        catch (_: Throwable) {
        }
        return null
    }

    /**
     * Stops the fail timer for location updates.
     */

    private fun stopFailTimer() {
        val t = failTimerId
        // Zero means no timer is running, and failCount is cleared only when a running timer is
        // stopped.
        if (t <= 0L) {
            return
        }
        powerManager.stopTimer(t)
        failTimerId = 0L
        failCount = 0
    }

    /**
     * Starts the fail timer for location updates.
     */

    private fun startFailTimer() {
        // Only one fail timer runs at a time; starting again while one is active does nothing.
        if (failTimerId != 0L) {
            return
        }
        val failTimeout = failTimeout
        // The timer ticks every third of the timeout. With the 15000 ms default, a tick comes
        // every 5000 ms, and MAX_TIMEOUTS of 3 ticks span the full 15 s.
        failTimerId = powerManager.startRepeatingTimer(failTimeout / 3, { timerID ->
            uiRunner.post(object: Runnable {
                override fun run() {
                    // A tick posted before its timer was stopped or replaced is ignored.
                    if (timerID != failTimerId) {
                        return
                    }
                    // A cached location ends the wait at once instead of counting toward the
                    // timeout.
                    val last = lastLocation
                    if (last != null) {
                        stopFailTimer()
                        logger.writeError("(GEO) Can't get location, using last known")
                        onLocationAvailable(last)
                        return
                    }
                    failCount++
                    if (failCount >= MAX_TIMEOUTS) {
                        stopFailTimer()
                        // A Play Services timeout falls back to the GPS provider; only a GPS
                        // timeout is reported as an error.
                        if (isPlayTracking) {
                            logger.writeError("(GEO) Can't get location using play tracking (timeout)")
                            switchTracking(true)
                        }
                        else {
                            logger.writeError("(GEO) Can't get location using base tracking (timeout)")
                            notifyError(LocationManagerError.TIMEOUT)
                        }
                    }
                }
            })
        }, "geo fail timer")
    }

    /**
     * Removes native location listener.
     */

    private fun stopLocationUpdates() {
        val l = locationListener
        if (l != null) {
            Log.write("(GEO) Base location tracking is stopping")
            try {
                locationManager.removeUpdates(l)
            } catch (_: Throwable) {
            }
        }
        locationListener = null
    }

    /**
     * Starts listening for location updates and configures the fail timer.
     */

    private fun startTracking() {
        var started = false
        // Once useDefaultProvider is set, Play Services is skipped until stop() or a GPS provider
        // enable clears it.
        if (!useDefaultProvider) {
            started = startPlayTracking()
        }
        if (!started) {
            useDefaultProvider = true
            started = startBaseTracking()
        }
        if (!permissionNotified && !permissions.checkAccessFineLocation()) {
            // Without the fine location permission, report a disabled location once.
            onLocationAvailable(GeoLocation.createDisabledLocation())
            // permissionNotified is never cleared, so the disabled location is reported at most
            // once per tracker instance.
            permissionNotified = true
        }
        // The fail timer only guards a provider that actually started; if neither did, the error
        // is reported immediately.
        if (started) {
            startFailTimer()
        }
        else {
            notifyError(LocationManagerError.UNAVAILABLE)
        }
    }

    /**
     * Stops the location timeout timer and stops listening for location updates.
     */

    private fun stopTracking() {
        // Here switchTracking(false) only stops the fail timer; overrides use it to cancel their
        // own provider before the GPS listener is removed.
        switchTracking(false)
        stopLocationUpdates()
        stopFailTimer()
    }

    /**
     * Tries to use Play Services tracking.
     */

    open fun startPlayTracking(): Boolean {
        return false
    }

    /**
     * Creates a location request in accordance with the power saving settings.
     */


    fun createLocationRequest(): LocationRequest {
        val locationRequest = LocationRequest()
        // Power saving asks for 10000 ms with at most 5000 ms between updates at balanced
        // accuracy; otherwise it asks for 5000 ms and 1000 ms at high accuracy.
        if (powerSaving) {
            locationRequest.interval = POWER_SAVING_INTERVAL_MS
            locationRequest.fastestInterval = POWER_SAVING_FASTEST_MS
            locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
        else {
            locationRequest.interval = SLOW_INTERVAL_MS
            locationRequest.fastestInterval = FAST_INTERVAL_MS
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        return locationRequest
    }

    /**
     * Tries to use the regular LocationManager to get location updates.
     */

    open fun startBaseTracking() : Boolean {
        var listener = locationListener
        // An existing listener means GPS updates are already registered, so no second registration
        // is made.
        if (listener != null) {
            return true
        }
        try {
            listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    uiRunner.post(object: Runnable {
                        override fun run() {
                            val tracker = this@LocationManagerTrackerBase
                            // Updates that arrive after stop() or while Play Services is tracking
                            // are dropped.
                            if (tracker.started && !isPlayTracking) {
                                notifyLocation(GeoLocation(location, true))
                            }
                        }
                    })
                }

                @Deprecated("Deprecated in Java")
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                }

                override fun onProviderEnabled(provider: String) {
                    uiRunner.post(object: Runnable {
                        override fun run() {
                            val tracker = this@LocationManagerTrackerBase
                            // When GPS becomes enabled, tracking restarts from scratch and Play
                            // Services is tried first again.
                            if (tracker.started && !isPlayTracking && android.location.LocationManager.GPS_PROVIDER == provider) {
                                Log.writeErrorEntry("(GEO) Base location updates are available")
                                tracker.stopTracking()
                                // This must be cleared after stopTracking and before startTracking
                                // so that the restart tries Play Services.
                                tracker.useDefaultProvider = false
                                tracker.startTracking()
                            }
                        }
                    })
                }

                override fun onProviderDisabled(provider: String) {
                    uiRunner.post(object: Runnable {
                        override fun run() {
                            val tracker = this@LocationManagerTrackerBase
                            if (tracker.started && !isPlayTracking && android.location.LocationManager.GPS_PROVIDER == provider) {
                                Log.writeErrorEntry("(GEO) Base location updates are unavailable")
                            }
                        }
                    })
                }
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateInterval, minDistance, listener)
            Log.write("(GEO) Base location tracking started")
            // The listener is stored only after registration succeeds, so a failed request leaves
            // nothing to remove.
            locationListener = listener
            return true
        } catch (t: Throwable) {
            Log.writeError("(GEO) Base location tracking failed to start", t)
        }
        return false
    }

    /**
     * Configures the tracker and starts location monitoring.
     */

    override fun start() {
        // Repeated calls while started do nothing.
        if (started) {
            return
        }
        started = true
        startTracking()
    }

    /**
     * Stops location monitoring.
     */

    override fun stop() {
        if (!started) {
            return
        }
        started = false
        // Cleared so that the next start() tries Play Services again.
        useDefaultProvider = false
        stopFailTimer()
        stopTracking()
    }

    /**
     * Called when a new location is received. Calls the corresponding callback.
     */

    open fun notifyLocation(location: GeoLocation) {
        stopFailTimer()
        onLocationAvailable(location)
    }

    /**
     * Called when a location error occurs. Calls the corresponding callback.
     */

    open fun notifyError(error: LocationManagerError) {
        onLocationError(error)
    }

    /**
     * Switches tracking to another provider.
     */

    open fun switchTracking(enableDefaultProvider: Boolean) {
        stopFailTimer()
        // With true, the GPS fallback is latched and tracking restarts without Play Services, but
        // only if monitoring is on.
        if (enableDefaultProvider) {
            useDefaultProvider = true
            // stopFailTimer resets the count only when a timer was running; this covers the case
            // where none was.
            failCount = 0
            if (started) {
                startTracking()
            }
        }
    }

    companion object {
        /**
         * Maximum time to wait for location updates when enabled.
         */

        private const val FAIL_TIMEOUT_MS = 15000L

        /**
         * Update interval for power saving mode.
         */

        private const val POWER_SAVING_INTERVAL_MS = 10000L

        /**
         * Fastest update interval for power saving mode.
         */

        private const val POWER_SAVING_FASTEST_MS = 5000L

        /**
         * Default update interval.
         */

        private const val SLOW_INTERVAL_MS = 5000L

        /**
         * Fastest update interval.
         */

        private const val FAST_INTERVAL_MS = 1000L

        /**
         * Number of tries to wait for location updates when no last location is available.
         */

        private const val MAX_TIMEOUTS = 3
    }
}

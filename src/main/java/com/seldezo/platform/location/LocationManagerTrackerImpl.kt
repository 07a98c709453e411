/*
 * Adds fused location tracking through Play Services on top of the base tracker, whose
 * startTracking tries startPlayTracking first and falls back to the platform GPS provider when it
 * returns false. Whether locationCallback is set is the only play tracking state: isPlayTracking
 * reads it, and while it is set the base listener's fixes are ignored. switchTracking unregisters
 * the callback before delegating, so the base can restart on the default provider. baseLocation
 * serves the fused client's cached fix, which the base uses for lastLocation and its fail timer
 * while play tracking is active.
 */
package com.seldezo.platform.location

import android.content.Context
import android.os.Looper
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.PowerManager
import com.seldezo.location.GeoLocation
import com.seldezo.location.LocationManagerError
import com.seldezo.util.Runner

/**
 * A wrapper for Android's built-in LocationManager with Play Services tracking.
 */

class LocationManagerTrackerImpl (
    powerSaving: Boolean,
    context: Context,
    uiRunner: com.seldezo.util.Runner,
    logger: com.seldezo.core.Logger,
    permissions: com.seldezo.core.Permissions,
    powerManager: com.seldezo.core.PowerManager,
    onLocationAvailable: (GeoLocation) -> Unit,
    onLocationError: (LocationManagerError) -> Unit) : LocationManagerTrackerBase(
        powerSaving,
        context,
        uiRunner,
        logger,
        permissions,
        powerManager,
        onLocationAvailable,
        onLocationError) {

    /**
     * Location callback instance.
     */

    private var locationCallback: LocationCallback? = null

    /**
     * Cancels Play Services tracking.
     */

    override fun switchTracking(enableDefaultProvider: Boolean) {
        // A failed removal is only logged; the callback reference is still cleared. Clearing it
        // before calling super makes isPlayTracking false, so the base GPS listener started by the
        // fallback is not filtered out.
        val callback = locationCallback
        if (callback != null) {
            logger.write("(GEO) Stopping play services location updates")
            try {
                val client = LocationServices.getFusedLocationProviderClient(context)
                client.removeLocationUpdates(callback)
            } catch (t: Throwable) {
                logger.writeError("(GEO) Failed to cancel play services location updates", t)
            }
        }
        locationCallback = null
        super.switchTracking(enableDefaultProvider)
    }

    /**
     * Returns the last location known to Play Services.
     */

    override val baseLocation: GeoLocation? get() {
        // This never waits: a pending task yields null. If the completed task failed, reading its
        // result throws, and the catch turns that into null.
        try {
            val client = LocationServices.getFusedLocationProviderClient(context)
            val task = client.lastLocation
            if (task.isComplete) {
                return GeoLocation(task.result, false)
            }
        }
        catch (_: Throwable) {
            return null
        }
        return null
    }

    /**
     * Returns whether tracking by Play Services is active.
     */

    override val isPlayTracking: Boolean get() {
        // The base class's playTracking flag is not used here; this override alone decides which
        // path's updates are forwarded.
        return locationCallback != null
    }

    /**
     * Tries to use Play Services GPS tracking.
     */

    override fun startPlayTracking(): Boolean {
        // Checks run in a fixed order: permission, then Play Services availability, then an
        // existing callback. Because status starts at -1, an exception from the availability check
        // also ends in false.
        if (!permissions.checkAccessFineLocation()) {
            logger.writeError("(GEO) Play services can't start (fine location permission is not granted)")
            return false
        }
        var status = -1
        try {
            status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
        } catch (t: Throwable) {
            logger.writeError("(GEO) Play services unavailable", t)
        }
        if (status != ConnectionResult.SUCCESS) {
            return false
        }
        if (locationCallback != null) {
            // Already tracking.
            return false
        }
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Fixes are posted to uiRunner. isPlayTracking is checked again on that thread, so
                // results that arrive after switchTracking cleared the callback are dropped.
                val location = result.lastLocation ?: return
                uiRunner.post(object: Runnable {
                    override fun run() {
                        if (isPlayTracking) {
                            notifyLocation(GeoLocation(location, true))
                        }
                    }
                })
            }
        }
        logger.write("(GEO) Starting play services location updates")
        // The request uses the main looper. It asks for 10000/5000 ms at balanced accuracy with
        // power saving on, and 5000/1000 ms at high accuracy otherwise. The callback is stored
        // only after the request succeeds, so a failed request leaves isPlayTracking false.
        try {
            val client = LocationServices.getFusedLocationProviderClient(context)
            client.requestLocationUpdates(createLocationRequest(), callback, Looper.getMainLooper())
            locationCallback = callback
            return true
        } catch (t: Throwable) {
            logger.writeError("(GEO) Failed to start play services location updates", t)
            return false
        }
    }

    companion object {
        /**
         * Update interval in milliseconds.
         */

        const val INTERVAL_MS = 5000L
    }
}

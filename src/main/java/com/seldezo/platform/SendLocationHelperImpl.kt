/*
 * Obtains one location fix for a contact and hands it, with an optional street address, to a
 * listener. Public calls only post work to `uiRunner`; `beginLocationTracking` registers a
 * callback with `LocationManager`, and each reported location is posted back for
 * `processLocation`. That method sends a fix at once if it is live and accurate enough, or
 * otherwise keeps the best acceptable fix. A one-shot `PowerManager` timer ends the wait by
 * sending the kept fix or an acceptable last known one. Sending starts a network update,
 * reverse-geocodes the fix through `runAsync`, and posts the result to the listener;
 * `stopLocationTracking` clears all state for the next session.
 */
package com.seldezo.platform

import android.content.Context
import android.location.Geocoder
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.NetworkLocationUpdate
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.di.ForegroundScope
import com.seldezo.localization.LanguageManager
import com.seldezo.location.GeoLocation
import com.seldezo.location.LocationManager
import com.seldezo.location.LocationManagerCallback
import com.seldezo.location.LocationManagerError
import com.seldezo.location.SendLocationHelper
import com.seldezo.location.SendLocationHelperEvents
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.util.Runner
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import javax.inject.Inject

class SendLocationHelperImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val locationManager: LocationManager,
    private val logger: Logger,
    private val accounts: Lazy<Accounts>,
    private val networkEnvironmentProvider: Lazy<NetworkCoreEnvironment>,
    private val languageManager: LanguageManager,
    private val powerManagerProvider: Lazy<PowerManager>,
    private val configProvider: Lazy<Config>,
    @ForegroundScope val uiRunner: Runner
) : SendLocationHelper,
    PowerManager.PowerManagerTimerCallback {

    /**
     * Non-null while tracking; `beginLocationTracking` uses it as a guard, so a second start is
     * ignored until `cancelLocationFix` clears it.
     */
    private var callback: LocationManagerCallback? = null
    private var contact: Contact? = null
    /**
     * Held weakly, so this helper does not keep the listener alive; once the listener has been
     * collected, every notification is silently dropped.
     */
    private var eventsRef: WeakReference<SendLocationHelperEvents>? = null
    private var lastLocation: GeoLocation? = null
    /**
     * Set once a fix has been handed off for sending; later locations and timeouts then do nothing
     * until `cancelLocationFix` resets it.
     */
    private var locationSent = false
    /**
     * Zero means no timer is running; `scheduleTimeout`, `onTimeout` and `cancelLocationFix` all
     * depend on this.
     */
    private var timeoutTimerId: Long = 0

    // PowerManager.PowerManagerTimerCallback
    override fun onTimer(id: Long) {
        // Posted so that `onTimeout` reads and changes fields on the same runner as every other
        // state change.
        uiRunner.post { onTimeout(id) }
    }

    // SendLocationHelper
    override fun startLocationTracking(
        contact: Contact,
        events: SendLocationHelperEvents,
        startTimeoutTimer: Boolean
    ) {
        val contactCopy = contact
        val eventsCopy = events
        uiRunner.post { beginLocationTracking(contactCopy, eventsCopy, startTimeoutTimer) }
    }

    override fun startTimeoutTimer() {
        uiRunner.post { scheduleTimeout() }
    }

    override fun stopLocationTracking() {
        uiRunner.post(::cancelLocationFix)
    }

    /**
     * Returns the helper to its idle state. When nothing is running, each step either finds null
     * or zero or reassigns the same empty value.
     */
    private fun cancelLocationFix() {
        callback?.let { existing ->
            locationManager.unregisterUpdateEvents(existing)
            logger.write("$LOG_PREFIX Canceling location fix")
        }
        callback = null
        if (timeoutTimerId != 0L) {
            powerManagerProvider.get().stopTimer(timeoutTimerId)
            timeoutTimerId = 0L
        }
        contact = null
        eventsRef = null
        lastLocation = null
        locationSent = false
    }

    private fun sendLocationUpdate(location: GeoLocation) {
        val locationCopy = location
        // Address lookup runs through the power manager's `runAsync`; `lookupAddressAndSend` posts
        // its result back to `uiRunner` itself.
        powerManagerProvider.get().runAsync(
            { lookupAddressAndSend(locationCopy) },
            "send location update"
        )
    }

    private fun sendNetworkUpdate(location: GeoLocation) {
        val account = accounts.get().getCurrent()
        // Both the current account's `mesh` flag and the geotracking config value must be true;
        // otherwise no network update is sent, but the listener is still notified with the
        // location.
        if (!account.mesh || !configProvider.get().getGeotracking().getValue()) {
            return
        }
        val update = NetworkLocationUpdate(networkEnvironmentProvider.get(), location)
        // The completion runs on `uiRunner` and only logs the outcome.
        update.runAsync(uiRunner) {
            onLocationUpdateSent(update, location)
        }
    }

    private fun lookupAddressAndSend(location: GeoLocation) {
        val latitude = location.getLatitude()
        val longitude = location.getLongitude()
        var address: String? = null
        val accuracy = location.getAccuracy()
        // Started before geocoding, so the network update does not wait on the address lookup.
        sendNetworkUpdate(location)
        if (Geocoder.isPresent()) {
            val geocoder = Geocoder(appContext)
            try {
                val results = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1)
                if (results != null && results.size > 0) {
                    val result = results[0]
                    val subThoroughfare = result.subThoroughfare
                    val thoroughfare = result.thoroughfare
                    val locality = result.locality
                    val line = result.getAddressLine(0)
                    // Example: subThoroughfare "12", thoroughfare "Main St" and locality
                    // "Springfield" give "12 Main St", then the localized delimiter, then
                    // "Springfield". If either thoroughfare or locality is empty, the first
                    // address line is used instead; if that is empty too, the address stays null.
                    if (!Utils.isEmpty(thoroughfare) && !Utils.isEmpty(locality)) {
                        if (!Utils.isEmpty(subThoroughfare)) {
                            val subThoroughfareFormatted = "${subThoroughfare} "
                            address = subThoroughfareFormatted
                        }
                        address = Utils.nullToEmpty(address) + thoroughfare
                        val delimiter = languageManager.optString("send_location_address_delimiter")
                        address += delimiter
                        address = Utils.nullToEmpty(address) + locality
                    } else if (!Utils.isEmpty(line)) {
                        address = line
                    }
                }
            } catch (_: Throwable) {
                // Ignore geocoder failures.
            }
        }
        val addressFinal = address
        val latitudeFinal = latitude
        val longitudeFinal = longitude
        // If tracking was stopped before this runs, `contact` is null and `notifyLocation` drops
        // the result.
        uiRunner.post { notifyLocation(latitudeFinal, longitudeFinal, addressFinal, accuracy) }
    }

    private fun beginLocationTracking(
        contact: Contact,
        events: SendLocationHelperEvents,
        startTimeoutTimer: Boolean
    ) {
        // Already tracking, so the call is ignored even if the contact or events are different.
        if (callback != null) {
            return
        }
        this.contact = contact
        eventsRef = WeakReference(events)
        if (startTimeoutTimer) {
            // This only posts `scheduleTimeout`, so the timer starts after this method returns.
            startTimeoutTimer()
        }
        // Each callback event is re-posted to `uiRunner` before it touches any state.
        val newCallback = object : LocationManagerCallback {
            val uiRunner: Runner
                get() = this@SendLocationHelperImpl.uiRunner

            override fun onLocationManagerError(error: LocationManagerError) {
                reportLocationError(error)
            }

            override fun onLocationManagerLocation(location: GeoLocation) {
                postLocationUpdate(location)
            }
        }
        locationManager.registerUpdateEvents(newCallback)
        callback = newCallback
        // The listener is called directly with the strong `events` reference, not through
        // `eventsRef`.
        events.onLocationTrackingStart(this, contact)
        logger.write("$LOG_PREFIX Getting a location fix")
    }

    private fun postLocationUpdate(location: GeoLocation) {
        val locationCopy = location
        uiRunner.post { processLocation(locationCopy) }
    }

    /**
     * Example: a live fix with 50 m accuracy is sent at once. A fix with 200 m accuracy that is
     * not old and is better than the saved one is kept. A 600 m fix is dropped.
     */
    private fun processLocation(location: GeoLocation) {
        if (locationSent) {
            return
        }
        logger.write("$LOG_PREFIX Received $location")
        if (location.getAccuracy() <= GOOD_ACCURACY_METERS && location.getLive()) {
            logger.write("$LOG_PREFIX Sending $location")
            locationSent = true
            sendLocationUpdate(location)
            return
        }
        val existing = lastLocation
        // A fix replaces the saved one only if it is both better than that fix and acceptable.
        if (existing == null || location.isBetterThan(existing)) {
            if (isLocationAcceptable(location)) {
                logger.write("$LOG_PREFIX Saving it")
                lastLocation = location
                return
            }
        }
        // This point is also reached by an acceptable fix that is not better than the saved one;
        // it is logged as "inaccurate" unless it is old.
        val reason = if (location.isOld()) "too old" else "inaccurate"
        logger.writeError("$LOG_PREFIX Dropping it ($reason)")
    }

    private fun scheduleTimeout() {
        // The id is not cleared when the timer fires, so after a timeout no new timer can be
        // scheduled until `cancelLocationFix` runs.
        if (timeoutTimerId != 0L) {
            return
        }
        // Fires after 20 s, and reaches `onTimer` with the returned id.
        timeoutTimerId = powerManagerProvider.get().startOneShotTimer(
            LOCATION_TIMEOUT_MS,
            this,
            "send location"
        )
    }

    private fun reportLocationError(error: LocationManagerError) {
        val errorCopy = error
        uiRunner.post { notifyLocationError(errorCopy) }
    }

    /**
     * A fix is accepted at 500 m or better when it is either live or not old. For example, an old,
     * non-live fix with 300 m accuracy is rejected.
     */
    private fun isLocationAcceptable(location: GeoLocation): Boolean {
        if (location.getAccuracy() > MAX_ACCURACY_METERS) {
            return false
        }
        return location.getLive() || !location.isOld()
    }

    private fun onTimeout(id: Long) {
        // Ignores a timer from an earlier session, or any timer after `cancelLocationFix` has
        // zeroed the id, and does nothing once a fix has already been sent.
        if (locationSent || timeoutTimerId != id) {
            return
        }
        logger.writeError("$LOG_PREFIX Timed out")
        // Fallback order: the saved best fix first, then the location manager's last known
        // location if it is acceptable.
        var location = lastLocation
        if (location == null) {
            location = locationManager.getLastKnownLocation(appContext)
            if (location != null) {
                logger.write("$LOG_PREFIX Found $location")
                if (!isLocationAcceptable(location)) {
                    val reason = if (location.isOld()) "too old" else "inaccurate"
                    logger.writeError("$LOG_PREFIX Dropping it ($reason)")
                    location = null
                }
            } else {
                logger.writeError("$LOG_PREFIX No last known location")
            }
        }
        if (location != null) {
            logger.write("$LOG_PREFIX Sending $location")
            locationSent = true
            sendLocationUpdate(location)
            return
        }
        // The callback stays registered and `locationSent` stays false, so a later good fix can
        // still be sent after the listener is told of the timeout.
        contact?.let { contactLocal ->
            eventsRef?.get()?.onLocationTimeout(this, contactLocal)
        }
    }

    private fun notifyLocationError(error: LocationManagerError) {
        // This is dropped if tracking has stopped or the listener has been collected.
        contact?.let { contactLocal ->
            eventsRef?.get()?.onLocationError(this, contactLocal, error)
        }
    }

    private fun notifyLocation(
        latitude: Double,
        longitude: Double,
        address: String?,
        accuracy: Double
    ) {
        contact?.let { contactLocal ->
            eventsRef?.get()?.onLocation(
                this,
                contactLocal,
                latitude,
                longitude,
                address,
                accuracy
            )
        }
    }

    private fun onLocationUpdateSent(
        update: NetworkLocationUpdate,
        location: GeoLocation
    ) {
        // The result is only logged; the listener is not told whether the network send succeeded.
        if (update.isSuccess()) {
            logger.write("$LOG_PREFIX Sent location update $location")
        } else {
            logger.writeError("$LOG_PREFIX Failed to send location update in ${update.getErrorInfo()}")
        }
    }
    companion object {
        private const val LOG_PREFIX = "(LOCATION)"
        /**
         * 20000 ms is 20 seconds.
         */
        private const val LOCATION_TIMEOUT_MS = 20000L
        private const val GOOD_ACCURACY_METERS = 70.0
        private const val MAX_ACCURACY_METERS = 500.0
    }
}

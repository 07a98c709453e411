/*
 * Reports the app's location and notification capabilities as JSON and, for a visible enrolled
 * activity, may start CommLocationService in MONITOR mode. prepareFromVisible checks terms,
 * service state and enrollment on the calling thread. It then posts the capabilities to the
 * "state" endpoint on CommTeamMapApi.worker and hops back to the UI thread. launchWhenVisible
 * waits for window focus before starting the service. The activity is reached only through a
 * WeakReference, so queued work does not keep it alive.
 */
package eu.norronex.ghostlab

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import org.json.JSONObject
import java.lang.ref.WeakReference

object CommWorkMap {
    /**
     * monitor is echoed unchanged into the result; prepareFromVisible always passes false.
     */
    fun capabilities(c: Context, monitor: Boolean): JSONObject {
        val location = c.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Fine permission alone also makes "location" true, since the result ORs both grants.
        val precise = c.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

        val lm = c.getSystemService(LocationManager::class.java)
        // Either the GPS or the network provider being on counts as enabled; a RuntimeException
        // from the manager reads as disabled.
        val locationEnabled = try {
            lm?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true ||
            lm?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
        } catch (_: RuntimeException) { false }

        val nm = c.getSystemService(NotificationManager::class.java)
        // A missing channel or manager yields null, which is not IMPORTANCE_NONE, so that case
        // counts as allowed here.
        val channelAllowed = nm?.getNotificationChannel("comm_team_location_v1")?.importance != NotificationManager.IMPORTANCE_NONE
        // Below API 33 there is no runtime notification permission, so only the channel and the
        // app-wide switch decide.
        val notifications = channelAllowed &&
            nm?.areNotificationsEnabled() == true &&
            (Build.VERSION.SDK_INT < 33 || c.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)

        return JSONObject()
            .put("monitor", monitor)
            .put("location", location || precise)
            .put("precise", precise)
            .put("notifications", notifications)
            .put("locationEnabled", locationEnabled)
    }

    fun prepareFromVisible(activity: Activity) {
        if (!CommTerms.canUse(activity)) return
        // Skips all network work if the service already runs or no enrollment is stored.
        if (CommLocationService.running || CommEnrollmentStore(activity).read() == null) return
        val reference = WeakReference(activity)
        val app = activity.applicationContext
        CommTeamMapApi.worker.execute {
            try {
                val capabilities = capabilities(app, false)
                val state = CommTeamMapApi.post(
                    app,
                    "state",
                    JSONObject().put("capabilities", capabilities)
                )
                // Launches only when the server's mode is "work" and both location and
                // notifications are true; any exception is swallowed, so nothing launches.
                if (state.optString("mode") != "work" ||
                    !capabilities.optBoolean("location") ||
                    !capabilities.optBoolean("notifications")
                ) return@execute
                // If the activity was collected, get() is null and nothing runs; otherwise 8
                // retries are allowed.
                reference.get()?.runOnUiThread { launchWhenVisible(reference, 8) }
            } catch (_: Exception) { }
        }
    }

    private fun launchWhenVisible(reference: WeakReference<Activity>, retries: Int) {
        val a = reference.get() ?: return
        // The running check is repeated because the service may have started since the background
        // check.
        if (a.isFinishing || a.isDestroyed || CommLocationService.running) return
        // With 8 retries this makes up to 9 focus checks 250 ms apart, about 2 s, then gives up
        // silently.
        if (a.hasWindowFocus()) {
            try {
                a.startForegroundService(
                    Intent(a, CommLocationService::class.java)
                        .setAction("MONITOR")
                )
            } catch (_: RuntimeException) { }
        } else if (retries > 0) {
            a.window.decorView.postDelayed({ launchWhenVisible(reference, retries - 1) }, 250)
        }
    }
}

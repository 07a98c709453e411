/*
 * Forwards app analytics events and user properties to Firebase Analytics, holding them in memory
 * until the one-time initialization has run. Before onAppInitialized finishes, trackEvent,
 * setUserScreen and setUserProperties only append to pendingEvents or pendingUserProperties under
 * lock. The init path then drains both queues and sets initialized inside that same lock, so later
 * calls send straight through. Firebase setup runs only when reportEvents is true; otherwise
 * analytics stays null and sends reach only the logger.
 */
package com.seldezo.platform.analytics

import android.content.Context
import android.os.Bundle
import app.avo.inspector.AvoInspector
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.installations.FirebaseInstallations
import com.seldezo.analytics.AnalyticsApiConnection
import com.seldezo.analytics.AnalyticsEvent
import com.seldezo.analytics.ChannelAnalyticsEvent
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.util.StringUtils
import com.seldezo.util.StringUtils.nonEmptyOrNull

class FirebaseTracker(private val context: Context, private val logger: Logger?, private val diagnostics: Diagnostics, private val reportEvents: Boolean) : AnalyticsApiConnection {
    override fun getUserScreen(): String? {
        return userScreen
    }

    override fun onAppInitialized() {
        synchronized (lock) {
            // initStarted is checked and set under lock so that only the first call does the
            // setup; a second call returns at once even if the first is still running, and it does
            // not wait for initialized.
            if (initStarted) {
                return
            }

            initStarted = true
        }

        var firebaseAnalytics: FirebaseAnalytics? = null
        diagnostics.updateFirebaseAnalyticsStatus("Initializing", null, null)
        logger?.write("$LOG_TAG Firebase init")

        if (reportEvents) {
            try {
                // The Firebase calls sit in a try so that a throw leaves analytics null while
                // still reaching the flush below; queued events are then drained and only logged.
                val analytics = FirebaseAnalytics.getInstance(context)
                analytics.setUserProperty("play_services_version", diagnostics.googlePlayServicesAppVersion)
                analytics.setUserId(null)
                analytics.setAnalyticsCollectionEnabled(true)
                // The installation id arrives on a later callback, possibly after this method has
                // returned; onFirebaseInitResult only reports the outcome and does not gate
                // sending.
                FirebaseInstallations.getInstance().id.addOnCompleteListener {
                    onFirebaseInitResult(it)
                }

                firebaseAnalytics = analytics
            } catch (ex: Throwable) {
                diagnostics.updateFirebaseAnalyticsStatus("Init failed early", null, ex)
                logger?.writeError("$LOG_TAG Firebase init failed early", ex)
            }

            this.analytics = firebaseAnalytics
        }

        // Flushing and setting initialized under one lock means a concurrent trackEvent either
        // queues before the flush or waits and sends after it, so queued items go out first. The
        // queues are emptied here even when reportEvents is false.
        synchronized (lock) {
            flushPending()
            initialized = true
        }
    }

    override fun setUserProperties(maskedProperties: Map<String, Any>) {
        synchronized (lock) {
            // Properties set before init are merged into one map, so a key set twice keeps only
            // the latest value.
            if (!initialized) {
                pendingUserProperties.putAll(maskedProperties)
                return
            }
        }

        val userProperties = unmaskUserProperties(maskedProperties, 2)
        sendUserProperties(userProperties)
    }

    override fun setUserScreen(name: String) {
        userScreen = name
        if (name.isNotEmpty()) {
            val event = ChannelAnalyticsEvent.create("screen_view", "screen_name", name)
            synchronized (lock) {
                if (!initialized) {
                    pendingEvents.add(event)
                    return
                }
            }

            sendEvent(event.getId(2), event.asMap(2))
        }
    }

    override fun trackEvent(event: AnalyticsEvent) {
        synchronized (lock) {
            if (!initialized) {
                pendingEvents.add(event)
                return;
            }
        }

        sendEvent(event.getId(2), event.asMap(2))
    }

    private fun onFirebaseInitResult(task: Task<String>) {
        // Three outcomes are reported: a successful task whose nonEmptyOrNull result is non-null
        // counts as success; a successful task whose result maps to null is reported as an
        // empty-id failure; a failed task reports its exception.
        if (task.isSuccessful) {
            val id = task.result.nonEmptyOrNull()
            if (id != null) {
                diagnostics.updateFirebaseAnalyticsStatus("Init succeeded", id, null)
                logger?.write("$LOG_TAG Firebase init succeeded (instance id: $id)")
                return
            }

            diagnostics.updateFirebaseAnalyticsStatus("Init failed (empty instance id)", null, task.exception)
            logger?.writeError("$LOG_TAG Firebase init failed (empty instance id)")
            return
        }

        diagnostics.updateFirebaseAnalyticsStatus("Init failed", null, task.exception)
        logger?.writeError("$LOG_TAG Firebase init failed", task.exception)
    }

    private var analytics: FirebaseAnalytics? = null
    private var avoInspector: AvoInspector? = null
    private var userScreen: String? = null
    private var initialized: Boolean = false
    private var initStarted: Boolean = false
    private val pendingEvents: ArrayList<AnalyticsEvent> = ArrayList()
    private val pendingUserProperties: HashMap<String, Any> = HashMap()
    private val lock = Any()

    private fun setAnalyticsUserProperty(key: String, value: String?) {
        // The key "user_id" goes to setUserId rather than being stored as a named user property;
        // every other key becomes a user property.
        if (key == "user_id") {
            analytics?.setUserId(value)
            logger?.write("$LOG_TAG Set user id: $value")
        } else {
            analytics?.setUserProperty(key, value)
            logger?.write("$LOG_TAG Set user property: $key=$value")
        }
    }

    private fun flushPending() {
        // Runs only while the caller holds lock; properties are sent before events, and each queue
        // is cleared after it is sent.
        if (pendingUserProperties.isNotEmpty()) {
            val userProperties = unmaskUserProperties(pendingUserProperties, 2)
            sendUserProperties(userProperties)
            pendingUserProperties.clear()
        }

        if (pendingEvents.isNotEmpty()) {
            pendingEvents.forEach { sendEvent(it.getId(2), it.asMap(2)) }
            pendingEvents.clear()
        }
    }

    private fun sendEvent(id: String, properties: Map<String, Any>?) {
        if (properties == null) {
            return
        }

        val bundle = properties.buildBundle()
        analytics?.logEvent(id, bundle)
        avoInspector?.trackSchemaFromEvent(id, properties)
        logger?.write("$LOG_TAG Send event: $id ${StringUtils.objectToString(properties)}")
    }

    private fun sendUserProperties(properties: Map<String, String>) {
        for (entry in properties) {
            setAnalyticsUserProperty(entry.key, entry.value)
        }
    }

    companion object {
        private const val LOG_TAG = "(ANALYTICS)"

        private const val EVENT_LIMIT = 100

        private fun Map<String, Any>.buildBundle(): Bundle {
            val bundle = Bundle()
            this.forEach {
                bundle.putTypedValue(it.key, it.value)
            }
            return bundle
        }

        private fun Bundle.putTypedValue(key: String, v: Any?) {
            // A value of any type not listed, including null or a List, is skipped without error,
            // so its key is missing from the Bundle. Strings are passed through
            // StringUtils.limitLength with EVENT_LIMIT, which is 100.
            when (v) {
                is Boolean -> putBoolean(key, v)
                is Byte -> putByte(key, v)
                is Char -> putChar(key, v)
                is Int -> putInt(key, v)
                is Short -> putShort(key, v)
                is Long -> putLong(key, v)
                is Float -> putFloat(key, v)
                is Double -> putDouble(key, v)
                is String -> putString(key, StringUtils.limitLength(v, EVENT_LIMIT))
                is Bundle -> putBundle(key, v)
                is BooleanArray -> putBooleanArray(key, v)
                is ByteArray -> putByteArray(key, v)
                is CharArray -> putCharArray(key, v)
                is IntArray -> putIntArray(key, v)
                is ShortArray -> putShortArray(key, v)
                is LongArray -> putLongArray(key, v)
                is FloatArray -> putFloatArray(key, v)
                is DoubleArray -> putDoubleArray(key, v)
                is Array<*> -> putStringArray(key, v.toStringArray())
            }
        }

        /**
         * Each element is turned into text with toString, and a null element becomes an empty
         * string, so arrayOf(1, null) becomes ["1", ""].
         */
        private fun Array<*>.toStringArray(): Array<String> {
            return map { it?.toString() ?: "" }.toTypedArray()
        }
    }
}

/*
 * Links the Firebase messaging token to a stored config entry and tells registered observers when
 * that entry changes. Reading tokenVal returns the stored value at once and also starts an async
 * token fetch. When the fetch finds a different token, it writes the config entry, and the
 * observer added in init passes onChanged to every registered observer while holding the list
 * lock. update clears the stored value, deletes the Firebase token, and then fetches a new one.
 * enabled gates both tokenVal and projectVal, which are null while it is false.
 */
package com.seldezo.platform

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.Logger
import com.seldezo.notifications.PushNotifications
import com.seldezo.notifications.PushNotificationsConfigEvents
import com.seldezo.utils.CrashReporter

/**
 * Implements connection to the service that is used to send PUSH notifications to this device
 */
class PushNotificationsImplAndroid(val config: Config, val logger: Logger) :
    PushNotifications {

    override val tokenKey = "fcm_token"

    override fun addObserver(observer: PushNotificationsConfigEvents) {
        // The list is locked because the change callback in init walks it from whatever thread
        // updates the config entry.
        synchronized(observers) {
            // Duplicates are ignored, so each observer gets one onChanged per change.
            if (observers.contains(observer)) {
                return
            }

            observers.add(observer)
        }
    }

    override fun deleteAllObservers() {
        synchronized(observers) { observers.clear() }
    }

    override fun deleteObserver(observer: PushNotificationsConfigEvents) {
        synchronized(observers) { observers.remove(observer) }
    }

    override val enabled: Boolean
        get() {
            // Push is on when either config flag is true.
            return config.pushNotifications.value || config.alwaysOn.value
        }

    override val projectKey = "fcm_project"

    override val projectVal: String?
        get() {
            if (!enabled) return null
            return FirebaseApp.getInstance()
                .options.gcmSenderId
        }

    override val tokenVal: String?
        get() {
            if (!enabled) return null
            // The fetch is async, so this call returns the value stored before it; a changed token
            // arrives later through the config observer.
            requestToken()
            return firebaseIdEntry.localValue
        }

    /**
     * Fetches the current token and stores it if it differs from the saved one.
     */
    private fun requestToken() {
        FirebaseMessaging.getInstance()
            .token.addOnCompleteListener { task ->
                if (!task.isComplete) {
                    logger.writeError("(PUSH) Failed to read the current token (incomplete result)")
                    return@addOnCompleteListener
                }

                val token: String
                try {
                    // task.result throws when the task failed, which the catch below logs and
                    // reports.
                    token = task.result
                } catch (ex: Throwable) {
                    logger.writeError("(PUSH) Failed to read the current token", ex)
                    CrashReporter.logEvent("error checking fcm token")
                    return@addOnCompleteListener
                }

                // An equal token causes no write, so observers are not notified.
                if (token == firebaseIdEntry.localValue) {
                    /* Everything is up to date */
                    return@addOnCompleteListener
                }

                logger.writeError("(PUSH) Saved token is outdated, updating it")
                CrashReporter.logEvent("outdated fcm token")
                // Setting the value fires the config observer registered in init.
                firebaseIdEntry.value = token
            }
    }

    override fun update() {
        logger.write("(PUSH) Token was reported as invalid")
        CrashReporter.logEvent("bad fcm token")
        firebaseIdEntry
            .removeLocalValue()
        // A new token is requested only after deletion completes, whether or not it succeeded.
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener {
            logger.write("(PUSH) Removed the token, requesting a new one")
            requestToken()
        }
    }

    private val firebaseIdEntry: ConfigEntry<String> = config.firebaseId

    private val observers: MutableList<PushNotificationsConfigEvents> = ArrayList()

    init {
        firebaseIdEntry.addObserver(object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
                synchronized(observers) {
                    // The lock is reentrant, so an observer may add or remove observers from
                    // inside this callback on the same thread.
                    for (i in observers) {
                        i.onChanged(this@PushNotificationsImplAndroid)
                    }
                }
            }
        })
    }
}

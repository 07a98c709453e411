/*
 * Reads battery and Google Play Services facts on demand and keeps the Firebase analytics status
 * and start time in memory. Problem and diagnostic reports are passed straight to the injected use
 * cases. The battery and Play Services getters rebuild their value on every access and return
 * placeholder text or -1 instead of throwing. Non-fatal exceptions reach CrashReporter at most
 * once per key of top stack frame plus exception class, tracked in a synchronized set.
 */
package com.seldezo.core

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.SystemClock

import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.common.R
import com.seldezo.client.core.SubmitDiagnosticUseCase
import com.seldezo.client.core.SubmitProblemReportUseCase
import com.seldezo.platform.SystemInformation
import com.seldezo.util.ContextUtils
import com.seldezo.util.StringUtils
import com.seldezo.utils.CrashReporter

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.HashSet

import javax.inject.Inject

/**
 * Miscellaneous diagnostics data that doesn't require extra dependencies.
 */
class DiagnosticsImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val logger: Logger,
    private val submitProblemReportUseCase: SubmitProblemReportUseCase,
    private val submitDiagnosticUseCase: SubmitDiagnosticUseCase
) : Diagnostics {
    private companion object {
        private const val defaultAnalyticsStatus: String = "Unknown"
    }

    /**
     * Starts as "Unknown"; updateFirebaseAnalyticsStatus overwrites it together with
     * firebaseInstanceId.
     */
    override var firebaseAnalyticsStatus: String = defaultAnalyticsStatus
    override var firebaseInstanceId: String? = null
    /**
     * Holds the keys of exceptions already reported. Keys are never removed, so a repeat of the
     * same key is dropped for this object's lifetime.
     */
    private val reportedExceptions = HashSet<String>()
    /**
     * Captured at construction from elapsedRealtime, so it measures time since boot, including
     * deep sleep, not wall-clock time.
     */
    override var timeStarted = SystemClock.elapsedRealtime()
    override var systemError: String? = null
        set(value) {
            // Setting a non-null value also writes it to the error log; setting null only clears
            // the field.
            field = value
            value?.let {
                logger.writeError("(INIT) Fatal error: $it")
            }
        }

    override fun describeBatteryStatus(): String {
        val builder = StringBuilder()

        try {
            val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // No receiver is passed, so the intent for the current battery state is what is wanted
            // here; a null result yields "can't obtain info".
            val status = ContextUtils.registerExportedReceiver(appContext, null, ifilter, logger)
            if (status != null) {
                val level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                val chargingStatus = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // Integer math: level 45 with scale 100 gives 45, and level 1 with scale 3 gives
                // 33 because the division truncates.
                val percent = level * 100 / scale
                builder.append("$percent% ")

                val strStatus = (when (chargingStatus) {
                    BatteryManager.BATTERY_STATUS_CHARGING ->
                        "charging"
                    BatteryManager.BATTERY_STATUS_DISCHARGING ->
                        "discharging"
                    BatteryManager.BATTERY_STATUS_NOT_CHARGING ->
                        "not charging"
                    BatteryManager.BATTERY_STATUS_FULL ->
                        "full"
                    else -> null
                }) ?: "unknown ($chargingStatus)"
                builder.append(strStatus)
            } else {
                builder.append("can't obtain info")
            }
        } catch (ex: Throwable) {
            // Any throwable turns into text, so the caller always gets a description instead of an
            // exception.
            builder.append("exception: $ex")
        }

        return builder.toString()
    }

    override val googlePlayServicesAppVersion: String
        get() {
            // Falls back to "-1" when package info for the Play Services app is unavailable.
            return (ContextUtils.getPackageInfo(appContext, "com.google.android.gms", 0)
                ?.versionCode ?: -1)
                .toString()
        }

    override val googlePlayServicesAppVersionName: String
        get() {
            val packageInfo = ContextUtils.getPackageInfo(appContext, "com.google.android.gms", 0)
            val version = packageInfo?.versionName
                ?.let { StringUtils.nonEmptyOrNull(it) }
                ?: "unknown"
            // The " (disabled)" suffix is added whenever the app is not known to be enabled, so a
            // missing package reads "unknown (disabled)".
            return if (packageInfo?.applicationInfo?.enabled == true) version else "$version (disabled)"
        }

    override val googlePlayServicesCode: Int
        get() {
            return try {
                // Any throwable from the availability check is reported as -1.
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(appContext)
            } catch (ignore: Throwable) {
                -1
            }
        }

    override val googlePlayServicesLibVersion: String
        get() {
            return try {
                appContext.resources.getInteger(R.integer.google_play_services_version).toString()
            } catch (ignore: Throwable) {
                "unknown"
            }
        }

    override val googlePlayServicesLibVersionName: String
        get() = "BOM 34.12.0 ($googlePlayServicesLibVersion)"

    override fun reportNonFatalException(t: Throwable) {
        // With an empty stack trace, firstOrNull gives null and the key becomes "null -
        // ClassName".
        var head = t.stackTrace.firstOrNull()?.toString()
        head += " - " + t.javaClass.name

        // Each distinct exception location is reported only once
        synchronized(reportedExceptions) {
            // add returns false for a key already present, so duplicates return before logging or
            // reporting.
            if (!reportedExceptions.add(head)) {
                return
            }
        }

        logger.writeError("Reporting a non-fatal exception: $head")
        CrashReporter.logException(t)
    }

    override fun submitAudioReport(body: String) {
        val sb = StringBuilder()
        sb.append(body)
        sb.append('\n')
        // The audio formats report is appended after a newline, and the result is sent through
        // submitReport with its default callbacks and parameters.
        sb.append(SystemInformation.getAudioFormatsReport())
        submitReport(sb.toString())
    }

    override fun submitDiagnosticReport(
        category: DiagnosticCategory,
        requestId: String?,
        context: String
    ) {
        submitDiagnosticUseCase.submitDiagnostic(category, requestId, context)
    }

    override fun submitReport(
        body: String,
        onSuccess: (() -> Unit)?,
        onError: (() -> Unit)?,
        logOnly: Boolean,
        since: Long
    ) {
        submitProblemReportUseCase.submitProblemReport(body, onSuccess, onError, logOnly, since)
    }

    override fun updateFirebaseAnalyticsStatus(status: String, instanceId: String?, error: Throwable?) {
        // For example, status "Failed" with an IOException becomes "Failed (java.io.IOException:
        // ...)"; a null error adds nothing.
        val exceptionSuffix = error?.let { " ($it)" } ?: ""
        firebaseAnalyticsStatus = status + exceptionSuffix
        firebaseInstanceId = instanceId
    }
}

package com.seldezo.core

/**
 * Diagnostic data and report submission. The default argument values are declared here only.
 * Overrides cannot redeclare them, so DiagnosticsImpl leaves them out, and callers get these
 * defaults even when they call through the implementation type. Java callers see no overloads and
 * must pass every argument. updateFirebaseAnalyticsStatus() replaces both the status and the
 * instance ID, so firebaseInstanceId becomes null whenever null is passed.
 */
interface Diagnostics {
    /**
     * Describes the battery status.
     *
     * @return a text that describes the battery status, or why it could not be obtained.
     */
    fun describeBatteryStatus(): String

    // Firebase initialization status
    val firebaseAnalyticsStatus: String

    /** @return Firebase instance ID */
    val firebaseInstanceId: String?

    /**
     * @return The installed Google Play Services app version.
     */
    val googlePlayServicesAppVersion: String

    /**
     * @return The installed Google Play Services app version string.
     */
    val googlePlayServicesAppVersionName: String

    /**
     * @return The Google Play Services availability code.
     */
    val googlePlayServicesCode: Int

    /**
     * @return The Google Play Services lib version.
     */
    val googlePlayServicesLibVersion: String

    /**
     * @return The Google Play Services lib version string.
     */
    val googlePlayServicesLibVersionName: String

    /**
     * Reports a non-fatal exception.
     *
     * @param t Throwable
     */
    fun reportNonFatalException(t: Throwable)

    /**
     * Submits an audio problem report.
     *
     * @param body The report text.
     */
    fun submitAudioReport(body: String)

    /**
     * Sends trigger for the given category.
     * @param category Trigger that has happened.
     * @param requestId Optional request ID.
     * @param context Optional context text.
     */
    fun submitDiagnosticReport(
        category: DiagnosticCategory,
        requestId: String? = null,
        context: String = ""
    )

    /**
     * Submits a problem report.
     *
     * @param body The report text.
     * @param onSuccess Callback function to call on success.
     * @param onError Callback function to call on error.
     * @param logOnly `true` if this is a log upload.
     * @param since Log upload parameter. Upload entries after this time only.
     */
    fun submitReport(
        body: String,
        onSuccess: (() -> Unit)? = null,
        onError: (() -> Unit)? = null,
        logOnly: Boolean = false,
        since: Long = 0
    )

    /**
     * Updates the current Firebase analytics status.
     *
     * @param status The new status.
     * @param instanceId The Firebase instance ID (or `null` if not available).
     * @param error Optional error (if not `null`, it's appended to the status in brackets).
     */
    fun updateFirebaseAnalyticsStatus(status: String, instanceId: String?, error: Throwable?)

    // Start time

    /**
     * @return The elapsed real time when the app was started.
     */
    val timeStarted: Long

    // Fatal error on initialization

    /**
     * Gets or sets the fatal error description.
     */
    var systemError: String?
}

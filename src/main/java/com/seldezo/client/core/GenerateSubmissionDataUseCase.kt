/*
 * Builds a diagnostic report from the log dump plus device and app state, and encodes it for
 * upload. createSubmissionData can put header sections (metadata body, licensee and host, device
 * facts, certificate lists, TLS test results, audio stacks, Firebase config, missing permissions,
 * app config) before the log lines. buildSubmissionData then turns the combined lines into
 * form-style key=value fields, split into byte chunks. toJsonPayload gives a JSON form of a
 * finished report and uses the same username rule. Collaborators wrapped in Lazy are fetched with
 * get() only while a report is being built.
 */
package com.seldezo.client.core

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.StatFs
import android.os.SystemClock
import com.seldezo.accounts.Accounts
import com.seldezo.audio.AudioManager
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.core.Customization
import com.seldezo.core.Customizations
import com.seldezo.core.LogDump
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.PathsProvider
import com.seldezo.core.Permissions
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.platform.Environment
import com.seldezo.platform.NetworkInfoImpl
import com.seldezo.platform.SystemInformation
import com.seldezo.util.NetworkUtils
import com.seldezo.util.StringUtils
import com.seldezo.util.SystemUtils
import com.seldezo.util.Time
import com.seldezo.util.UrlEncoder
import com.seldezo.utils.StringHelper
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

class GenerateSubmissionDataUseCase @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val accounts: Accounts,
    private val firebaseConfig: FirebaseConfig,
    private val config: Config,
    private val time: Time,
    private val onlineStatus: OnlineStatusManager,
    private val customizationsProvider: Lazy<Customizations>,
    private val uiManagerProvider: Lazy<UiManager>,
    private val powerManagerProvider: Lazy<PowerManager>,
    private val audioManagerProvider: Lazy<AudioManager>,
    private val pathsProvider: Lazy<PathsProvider>,
    private val permissions: Permissions,
) {
    /**
     * data is the encoded request body as ordered chunks, meant to be written one after another
     * with nothing between them. report is the same content as plain lines, including empty ones,
     * so callers can keep or show it unencoded.
     */
    data class SubmissionData(
        val data: List<ByteArray>,
        val report: List<String>
    )

    companion object {
        private const val SEPARATOR_LINE = "==================="
        /**
         * Each header starts with a newline, so once the lines are joined a blank line comes
         * before the section title, and the separator line follows it.
         */
        private const val SYSTEM_ROOT_CAS_HEADER = "\nSystem Root CAs\n$SEPARATOR_LINE"
        private const val USER_ROOT_CAS_HEADER = "\nUser Root CAs\n$SEPARATOR_LINE"
        private const val ANALYTICS_TESTS_HEADER = "\nAnalytics server connection tests\n$SEPARATOR_LINE"
        private const val FIREBASE_CONFIG_HEADER = "\nFirebase config\n$SEPARATOR_LINE"
        private const val MISSING_PERMISSIONS_HEADER = "\nMissing permissions\n$SEPARATOR_LINE"

        /**
         * Field names used only by toJsonPayload. The form body in buildSubmissionData writes its
         * own field names inline.
         */
        private const val DATA_KEY = "data"
        private const val USERNAME_KEY = "username"
        private const val VERSION_KEY = "version"
        private const val DEVICE_KEY = "device"
        private const val PLATFORM_KEY = "platform"
        private const val PLATFORM_ANDROID = "android"
    }

    /**
     * Gives "type (name)" when the network has a name, and only the type name when it does not.
     */
    private fun getConnectionInfo(): String {
        val networkInfoImpl = NetworkInfoImpl.getInstance()
        val netType = networkInfoImpl.getNetworkTypeName()
        val netName = networkInfoImpl.getNetworkName()
        return if (netName != null) {
            "$netType ($netName)"
        } else {
            netType
        }
    }

    /**
     * If logOnly is true, the report holds only the dump's log lines. Otherwise the header
     * sections come first. The dump's own timestamp is copied into the new LogDump, so the encoded
     * timestamp field is when the logs were dumped, not when they were encoded.
     */
    fun createSubmissionData(
        logDump: LogDump,
        logOnly: Boolean,
        metadata: ReportMetadata
    ): SubmissionData {
        // Read once and passed to both the header step and the encoding step, so both use the same
        // customization.
        val customization = customizationsProvider.get().provideCurrent()

        val report = ArrayList<String>()
        if (!logOnly) {
            addReportHeaders(report, customization, metadata)
        }
        report.addAll(logDump.getLogs())

        return buildSubmissionData(
            customization,
            LogDump(logDump.getTimestamp(), report)
        )
    }

    /**
     * Appends to the caller's list in place, in a fixed order. The permission check runs early,
     * but its lines are appended near the end, after the Firebase config.
     */
    private fun addReportHeaders(
        to: MutableList<String>,
        customization: Customization,
        metadata: ReportMetadata
    ) {
        val powerManager = powerManagerProvider.get()
        powerManager.reportCpuLockBugs()

        // The free-text body is collapsed and added only when the metadata carries one.
        metadata.body?.let { body ->
            to.add(StringHelper.collapseText(body, true))
        }

        // The licensee block is added only when the licensee constant is non-empty. The host falls
        // back from the build constant to the customization URL, and then to fixed text.
        StringUtils.nonEmptyOrNull(Constants.getLicensee())?.let { licensee ->
            to.add(SEPARATOR_LINE)
            to.add("Licensee: $licensee")
            val host = StringUtils.nonEmptyOrNull(Constants.getHost())
                ?: StringUtils.nonEmptyOrNull(customization.getNetworkUrl())
                ?: "Unknown host"
            to.add("Host: $host")
        }

        // An empty result becomes the single line "None", so this section is never blank.
        val missingPermissions = permissions.findMissingPermissions(permissions.allPermissions())
            .ifEmpty { setOf("None") }

        to.add(SEPARATOR_LINE)
        addDeviceInfo(
            to = to,
            firebaseAnalyticsStatus = metadata.firebaseAnalyticsStatus,
            firebaseInstanceId = metadata.firebaseInstanceId,
            googlePlayServicesAppVersionName = metadata.googlePlayServicesAppVersionName,
            googlePlayServicesLibVersionName = metadata.googlePlayServicesLibVersionName,
            timeStarted = metadata.timeStarted,
            batteryStatus = metadata.batteryStatus
        )

        to.add(SYSTEM_ROOT_CAS_HEADER)
        to.addAll(metadata.systemCaList)
        to.add(USER_ROOT_CAS_HEADER)
        to.addAll(metadata.userCaList)
        to.add(ANALYTICS_TESTS_HEADER)
        to.addAll(metadata.tlsTestResults)

        // Stack lines are added straight after the TLS test results and have no header of their
        // own here.
        SystemInformation.appendAudioThreadStacks(to)

        to.add(FIREBASE_CONFIG_HEADER)
        to.addAll(firebaseConfig.dumpConfig())

        to.add(MISSING_PERMISSIONS_HEADER)
        to.addAll(missingPermissions)

        to.add(SEPARATOR_LINE)
        to.addAll(SystemInformation.dumpConfig(config))
    }

    /**
     * Appends one line per fact. The heap, RAM, storage, volume and run-time probes each sit in
     * their own try block, so a failing probe adds one error line and the later lines are still
     * written.
     */
    private fun addDeviceInfo(
        to: MutableList<String>,
        firebaseAnalyticsStatus: String?,
        firebaseInstanceId: String?,
        googlePlayServicesAppVersionName: String?,
        googlePlayServicesLibVersionName: String?,
        timeStarted: Long,
        batteryStatus: String?
    ) {
        val customization = customizationsProvider.get().provideCurrent()
        val localUiManager = uiManagerProvider.get()

        val appInfo = buildString {
            append("${localUiManager.getAppName()} ${SystemUtils.getAppVersion(context)}")
            // Uses the current customization's network URL, or the default customization's if that
            // is empty. It is added after a backslash, e.g. "App 1.2 \ example.net". If neither
            // URL is set, the suffix is left out.
            val presetName = customization.getNetworkUrl()?.let { StringUtils.nonEmptyOrNull(it) }
                ?: StringUtils.nonEmptyOrNull(customizationsProvider.get().provideDefault().getNetworkUrl())
            if (presetName != null) {
                append(" \\ $presetName")
            }
        }
        to.add(appInfo)

        val deviceName = SystemInformation.getDeviceName()
        to.add(deviceName)

        val abis = Build.SUPPORTED_ABIS.joinToString(", ")
        to.add(abis)

        val packageName = context.packageName
        to.add(packageName)

        val osVersion = buildString {
            append(Build.VERSION.RELEASE)
            append(" (API + ${SystemInformation.getSdkVersion()}, ${Build.VERSION.CODENAME} ")
            // On preview SDKs, " developer preview" is added just before the closing parenthesis.
            val previewMode = if (SystemInformation.isPreviewSdk()) " developer preview" else ""
            append("$previewMode)")
        }
        to.add(osVersion)

        to.add("Git branch: ")
        to.add("Git commit: ")
        to.add("Build time: ${Constants.getBuildStamp()}")
        StringUtils.nonEmptyOrNull("")?.let {
            to.add("Build name: $it")
        }

        // The GMS versions and the analytics status are printed as they are, so a missing value
        // shows as "null". Only the instance ID falls back to "unknown".
        to.add("GMS app $googlePlayServicesAppVersionName")
        to.add("GMS lib $googlePlayServicesLibVersionName")

        to.add("Firebase analytics status: $firebaseAnalyticsStatus")
        to.add("Firebase analytics instance ID: ${firebaseInstanceId ?: "unknown"}")
        to.add("Firebase analytics collection enabled: ${isFirebaseAnalyticsEnabled()}")
        to.add("Async job count: ${powerManagerProvider.get().getThreadCount()}")

        val displayMetrics = context.resources.displayMetrics
        to.add("${displayMetrics.widthPixels}x${displayMetrics.heightPixels}")

        to.add("Display over other apps enabled: ${permissions.getCanDisplayOverOtherApps()}")
        to.add("Battery optimization disabled: ${permissions.getIgnoringBatteryOptimizations()}")
        to.add("Network addresses: ${NetworkUtils.getLocalIpAddresses()}")

        // Heap load is measured against the heap allocated now (totalMemory), not against
        // maxMemory. For example, 64 MB total with 16 MB free gives 48 MB used and 75%. MB values
        // are truncated integers.
        try {
            val runtime = Runtime.getRuntime()
            val maxMemory = runtime.maxMemory()
            val freeMemory = runtime.freeMemory()
            val totalMemory = runtime.totalMemory()
            val usedMemory = totalMemory - freeMemory
            // The multiplication comes before the division so the whole-number percentage keeps
            // its precision in Long arithmetic.
            val percentUsed = (usedMemory * 100L) / totalMemory

            to.add("HEAP load: $percentUsed%")
            to.add(
                "HEAP (free/total/max): " +
                        "${freeMemory / 1024 / 1024}/" +
                        "${totalMemory / 1024 / 1024}/" +
                        "${maxMemory / 1024 / 1024} MB"
            )
        } catch (e: Throwable) {
            to.add("HEAP: Error collecting data")
        }

        try {
            val memInfo = ActivityManager.MemoryInfo()
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(memInfo)
            val totalRAM = memInfo.totalMem
            val freeRAM = memInfo.availMem
            // availMem counts as free. For example, 4096 MB total with 1024 MB available gives
            // (3072 * 100) / 4096 = 75%.
            val percentUsed = ((totalRAM - freeRAM) * 100L) / totalRAM

            to.add("RAM load: $percentUsed%")
            to.add(
                "RAM (free/total): " +
                        "${freeRAM / 1024 / 1024}/" +
                        "${totalRAM / 1024 / 1024} MB"
            )
        } catch (e: Throwable) {
            to.add("Exception: ${e::class.java.name} (${e.message})")
        }

        // Free space uses availableBlocks, the blocks usable by apps, while total uses blockCount.
        // Both are block size times count, shown in truncated MB with no unit suffix. If there is
        // no storage path, the single line "No storage" is added.
        try {
            val localStorage = pathsProvider.get().getExternalStoragePath()
            if (localStorage != null) {
                to.add("Storage path: $localStorage")

                val statFs = StatFs(localStorage)
                val totalBytes = statFs.blockSizeLong * statFs.blockCountLong
                to.add(
                    "Storage (free/total): ${statFs.blockSizeLong * statFs.availableBlocksLong / 1024 / 1024}" +
                            "/${totalBytes / 1024 / 1024}"
                )
            } else {
                to.add("Storage: No storage")
            }
        } catch (e: Throwable) {
            to.add("Exception: ${e::class.java.name} (${e.message})")
        }

        // Bluetooth availability and mode come from the app's AudioManager. The volumes come from
        // the platform service, cast with as?, so if that service is missing every volume line is
        // skipped.
        audioManagerProvider.get().run {
            val status = if (isBluetoothAvailable()) "available" else "not available"
            to.add("Bluetooth: $status")
            to.add("Audio: $mode")

            (context.getSystemService(Context.AUDIO_SERVICE) as? android.media.AudioManager)?.let { audioManager ->
                try {
                    to.add("Volumes")

                    // The app's own playback stream type is reported under the "Seldezo" label,
                    // next to the fixed platform streams.
                    val volumeType = getPlaybackStreamType().streamType

                    val callVolume = audioManager.getStreamVolume(volumeType)
                    val maxCallVolume = audioManager.getStreamMaxVolume(volumeType)
                    to.add("Seldezo: $callVolume/$maxCallVolume")

                    val musicVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
                    val maxMusicVolume =
                        audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)
                    to.add("Music: $musicVolume/$maxMusicVolume")

                    val voiceCallVolume =
                        audioManager.getStreamVolume(android.media.AudioManager.STREAM_VOICE_CALL)
                    val maxVoiceCallVolume =
                        audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_VOICE_CALL)
                    to.add("Voice call: $voiceCallVolume/$maxVoiceCallVolume")

                    val notificationVolume =
                        audioManager.getStreamVolume(android.media.AudioManager.STREAM_NOTIFICATION)
                    val maxNotificationVolume =
                        audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_NOTIFICATION)
                    to.add("Notification: $notificationVolume/$maxNotificationVolume")

                    val ringVolume =
                        audioManager.getStreamVolume(android.media.AudioManager.STREAM_RING)
                    val maxRingVolume =
                        audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_RING)
                    to.add("Ring: $ringVolume/$maxRingVolume")
                } catch (e: Throwable) {
                    to.add("Exception: ${e::class.java.name} (${e.message})")
                }
            }
        }

        to.add("Mic: ${SystemInformation.isAudioDeviceSupported(audioManagerProvider.get())}")
        to.add("Tel: ${SystemInformation.hasTelephony(context)}")
        to.add("Bluetooth LE: ${SystemInformation.hasBluetoothLe(context)}")
        to.add("Battery: $batteryStatus")
        to.add("Time correction: ${time.getTimeCorrection()} ms")
        to.add("Time zone: ${TimeZone.getDefault().displayName}")
        to.add("DST: ${time.isDst()}")
        to.add("System time: ${time.getSystemTime()}")
        to.add("Elapsed realtime: ${time.getTickCount()} ms")
        to.add("Kiosk mode: ${uiManagerProvider.get().getKioskModeActive()}")
        to.add("Connection: ${getConnectionInfo()}")
        // If there is no client, both the call and silent lines show false.
        to.add("In call: ${Environment.getClient()?.isInCall() ?: false}")
        to.add("Silent: ${Environment.getClient()?.isAutoBusySilent() ?: false}")
        to.add("Effective status: ${ContactImpl.statusToString(onlineStatus.getEffectiveOnlineStatus())}")

        try {
            // Counts minutes since timeStarted on the elapsedRealtime clock, so timeStarted must
            // come from that same clock. "%.0f" rounds half up, so 150000 ms becomes 2.5 and
            // prints "3 minutes". Locale.US keeps the digits ASCII.
            val timeElapsed = (SystemClock.elapsedRealtime() - timeStarted) / 60000f
            to.add("Run time: ${String.format(Locale.US, "%.0f minutes", timeElapsed)}")
        } catch (e: Throwable) {
            to.add("Exception: ${e::class.java.name} (${e.message})")
        }
    }

    /**
     * Builds form-style fields joined by "&": username, timestamp, version, network when present,
     * and data last. The report is appended in pieces after "&data=", and because data is the
     * final field the chunks can be sent back to back.
     */
    private fun buildSubmissionData(customization: Customization, dump: LogDump): SubmissionData {
        val data = ArrayList<ByteArray>()

        val customizationNetwork = customization.getNetwork() ?: ""
        val currentAccount = accounts.getCurrent()
        // Example: username "user1" with network "net" gives "user1.net". A null or empty network
        // leaves just "user1".
        val network = (if (customizationNetwork.isEmpty()) currentAccount.username
        else "${currentAccount.username}.$customizationNetwork")
        data.add(StringHelper.toBytes("username=${UrlEncoder.encode(network)}"))

        val timestamp = dump.getTimestamp().toString()
        data.add(StringHelper.toBytes("&timestamp=${UrlEncoder.encode(timestamp)}"))

        data.add(
            StringHelper.toBytes(
                "&version=${
                    UrlEncoder.encode(
                        SystemUtils.getAppVersion(context)
                    )
                }"
            )
        )
        val mesh = currentAccount.mesh
        // Only mesh accounts send the network field. It holds the bare customization network,
        // which may be empty.
        if (mesh) {
            data.add(StringHelper.toBytes("&network=${UrlEncoder.encode(customizationNetwork)}"))
        }

        data.add(StringHelper.toBytes("&data="))
        // Encoded once and reused as the line break after each line.
        val newLine = StringHelper.toBytes(UrlEncoder.encode("\n"))
        // Empty lines produce no chunk and no break. Lines that already end in '\n' get no extra
        // break. For example, ["a", "", "b\n"] yields three chunks: "a", the break, and "b\n",
        // each encoded.
        for (line in dump.getLogs()) {
            if (line.isEmpty()) {
                continue
            }
            data.add(StringHelper.toBytes(UrlEncoder.encode(line)))
            if (line.last() != '\n') {
                data.add(newLine)
            }
        }
        // The plain lines are returned together with their encoded form, still including the empty
        // lines that were skipped.
        return SubmissionData(data, dump.getLogs())
    }

    /**
     * A JSON alternative to the form body. The lines are joined with '\n', the username follows
     * the same rule as buildSubmissionData, and version, device name and a fixed platform value
     * are added. It has no timestamp or network field, and it reads the current customization
     * itself.
     */
    @Throws(JSONException::class)
    fun toJsonPayload(report: List<String>): JSONObject {
        val customization = customizationsProvider.get().provideCurrent()
        val customizationNetwork = customization.getNetwork() ?: ""
        val currentAccount = accounts.getCurrent()
        val network = (if (customizationNetwork.isEmpty()) currentAccount.username
        else "${currentAccount.username}.$customizationNetwork")

        val json = JSONObject()
        json.put(DATA_KEY, report.joinToString("\n"))
        json.put(USERNAME_KEY, network)
        json.put(VERSION_KEY, SystemUtils.getAppVersion(context))
        json.put(DEVICE_KEY, SystemInformation.getDeviceName())
        json.put(PLATFORM_KEY, PLATFORM_ANDROID)
        return json
    }

    /**
     * Reads a boolean flag from the app's manifest meta-data and defaults to true when the key is
     * absent. Any exception while reading it, such as when there is no meta-data bundle, also
     * gives true.
     */
    private fun isFirebaseAnalyticsEnabled(): Boolean {
        return try {
            val metaData =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                ).metaData
            metaData.getBoolean(
                "firebase_analytics_collection_enabled",
                true
            )
        } catch (t: Throwable) {
            true
        }
    }
}

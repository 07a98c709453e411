/*
 * Turns iBeacon advertisements from a fixed set of anchor majors into live per-anchor signal
 * readings and shows them in a Compose screen. Each BLE scan result is parsed, filtered by UUID
 * and major, then moved to the UI thread, where processRssiSample updates a rolling history, an
 * EWMA, a one-time baseline and any running calibration. It then publishes an AnchorReading and
 * re-decides which anchor is dominant. Registered anchors come from AnchorRegistry's flow and
 * supply calibrated 1 m references. QR scanning and the calibration dialog feed new or updated
 * anchors back through the same registry.
 */
package eu.norronex.ghostlab

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import eu.norronex.ghostlab.ui.theme.NorronexGhostLabTheme
import java.util.Locale
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.exp

/**
 * Activity that owns the BLE scan, all per-major signal state and the dialogs. Every map below is
 * mutated only on the UI thread: scan callbacks post their work with runOnUiThread, and the other
 * mutations happen in Compose callbacks and lifecycle methods.
 */
class MainActivity : ComponentActivity() {

    /**
     * Registered at construction time, as the Activity Result API requires. The result map is
     * ignored; the callback re-checks every required permission, so a partial grant still ends in
     * "PERMISSION REQUIRED".
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) {
            if (hasRequiredPermissions()) {
                startBleScanInternal()
            } else {
                scannerMessage = "PERMISSION REQUIRED"
            }
        }

    /**
     * Compose-observed copy of the registry contents, keyed by major. The collector in onCreate
     * rebuilds it on each emission, and readings and calibration look up calibrationRssi1m here.
     */
    val registeredAnchors: MutableMap<Int, GhostAnchor> = mutableStateMapOf()
    private var showRegistrationDialog by mutableStateOf(false)
    private var scannedQrRaw by mutableStateOf("")
    private lateinit var anchorRegistry: AnchorRegistry
    /**
     * Latest AnchorReading per major. It is a state map so the screen and dialogs recompose on
     * each update.
     */
    private val anchorReadings: MutableMap<Int, AnchorReading> = mutableStateMapOf()
    /**
     * Raw samples per major, pruned to the last HISTORY_WINDOW_MS on every new sample. All shorter
     * windows are filtered out of this list.
     */
    private val histories: MutableMap<Int, MutableList<RssiSample>> = mutableMapOf()
    private val ewmaStates: MutableMap<Int, EwmaState> = mutableMapOf()
    /**
     * One-time baseline median per major, set once BASELINE_WINDOW_MS has passed since that
     * major's first sample in baselineStartTimes. It stays fixed until resetSignalIntelligence
     * clears it.
     */
    private val baselineValues: MutableMap<Int, Double> = mutableMapOf()
    private val baselineStartTimes: MutableMap<Int, Long> = mutableMapOf()
    private var dominantMajor by mutableStateOf<Int?>(null)
    /**
     * Major that is currently stronger than the dominant one by at least the normal margin,
     * together with the sample time it first became so. Both are cleared to null and 0 whenever
     * the candidacy is dropped.
     */
    private var dominantCandidateMajor: Int? = null
    private var dominantCandidateSince: Long = 0L
    private var dominantTransitionStatus by mutableStateOf("READY")
    /**
     * Non-null only while a calibration runs. processCalibrationSample only collects samples for
     * this major, and the UI derives calibrationRunning from it.
     */
    private var calibrationTargetMajor by mutableStateOf<Int?>(null)
    private var calibrationStartTime: Long = 0L
    private val calibrationSamples: MutableList<Int> = mutableListOf()
    private var calibrationStatus by mutableStateOf("READY")
    private var showCalibrationDialog by mutableStateOf(false)
    private lateinit var qrScanner: GmsBarcodeScanner
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var scanning by mutableStateOf(false)
    private var scannerMessage by mutableStateOf("READY")
    private var baselineCount by mutableStateOf(0)

    private val scanCallback =
        object : ScanCallback() {
            override fun onScanResult(
                callbackType: Int,
                result: ScanResult
            ) {
                super.onScanResult(callbackType, result)

                // The listener asks for manufacturer data under company id 76, the decimal form of
                // the id named in the comment below.
                val scanRecord = result.scanRecord ?: return
                // 0x004C: Apple company identifier used by iBeacon
                val manufacturerData = scanRecord.getManufacturerSpecificData(76)
                    ?: return

                val iBeacon = parseIBeacon(manufacturerData) ?: return

                // parseIBeacon always builds an uppercase UUID, so the case-insensitive compare
                // also accepts GHOST_UUID written in lowercase.
                if (!iBeacon.uuid.equals(GHOST_UUID, ignoreCase = true)) {
                    return
                }

                if (iBeacon.major !in GHOST_MAJORS) {
                    return
                }

                // The time is captured here, before the post to the UI thread, so queueing delay
                // does not shift sample ages. Calibration start times come from the same clock, so
                // the two can be subtracted.
                val timestamp = System.currentTimeMillis()
                val macAddress = result.device.address

                // All sample processing is posted to the UI thread, so the maps and Compose state
                // are never touched from the scanner's thread.
                runOnUiThread {
                    processRssiSample(
                        major = iBeacon.major,
                        minor = iBeacon.minor,
                        macAddress = macAddress,
                        rssi = result.rssi,
                        txPower = iBeacon.txPower,
                        timestamp = timestamp
                    )
                }
            }

            override fun onScanFailed(errorCode: Int) {
                super.onScanFailed(errorCode)

                // A failed scan only updates the UI state. It does not call stopScan, and a new
                // scan has to be started from the button.
                runOnUiThread {
                    scanning = false
                    scannerMessage = "SCAN ERROR $errorCode"
                }
            }
        }
    
    /**
     * Launches the Play services QR scanner. A successful scan and a failed scan both open the
     * registration dialog, with an empty raw value on failure or when the code has no raw value.
     * Cancelling leaves the dialog closed.
     */
    private fun startQrAnchorRegistration() {
    
        val scanTask =
            qrScanner.startScan()

        scanTask
            .addOnSuccessListener { barcode ->

                scannedQrRaw =
                    barcode.rawValue ?: ""

                showRegistrationDialog =
                    true
            }
            .addOnCanceledListener {
            }
            .addOnFailureListener {

                scannedQrRaw = ""

                showRegistrationDialog =
                    true
            }
    }

    companion object {
        private const val GHOST_UUID =
            "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"

        /**
         * Exactly three majors are accepted. processRssiSample compares baselineCount with this
         * set's size to decide when every anchor has a baseline.
         */
        private val GHOST_MAJORS =
            setOf(1001, 1002, 1004)

        /**
         * Window ages are measured against the newest sample's timestamp, not against the clock at
         * render time. MEDIAN_WINDOW_MS also bounds the older half used by calculateTrend.
         */
        private const val HISTORY_WINDOW_MS = 20_000L
        private const val AVG_WINDOW_MS = 5_000L
        private const val MEDIAN_WINDOW_MS = 10_000L
        private const val PROXIMITY_MEDIAN_WINDOW_MS = 3_000L
        private const val TREND_WINDOW_MS = 5_000L
        private const val STALE_READING_MS = 5_000L

        /**
         * Time constant of the EWMA. A sample arriving 1 200 ms after the previous one gets weight
         * 1 − e⁻¹ ≈ 0.63.
         */
        private const val EWMA_TAU_MS = 1_200.0

        private const val BASELINE_WINDOW_MS = 10_000L

        private const val TREND_THRESHOLD_DB = 4.0
        private const val MAD_STABLE_THRESHOLD_DB = 3.5

        /**
         * A challenger must beat the current dominant anchor by at least 4 dB before it becomes a
         * candidate. At 8 dB or more it only has to hold for 900 ms instead of 1 800 ms.
         */
        private const val DOMINANT_NORMAL_MARGIN_DB = 4.0
        private const val DOMINANT_FAST_MARGIN_DB = 8.0
        private const val DOMINANT_FAST_HOLD_MS = 900L
        private const val DOMINANT_NORMAL_HOLD_MS = 1_800L

        private const val CALIBRATION_DURATION_MS = 12_000L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        val bluetoothManager =
            getSystemService(BluetoothManager::class.java)

        // The adapter stays null when the device has no Bluetooth service. startBleScanInternal
        // reports that as "BLE NOT AVAILABLE".
        bluetoothAdapter = bluetoothManager?.adapter
    
        anchorRegistry =
            AnchorRegistry(
                applicationContext
            )

        // The flow is collected for the Activity's lifetime. Clearing before refilling drops
        // anchors removed from the registry, and if two anchors share a major, the later one in
        // the list wins.
        lifecycleScope.launch {
            anchorRegistry.anchors.collect {
                    anchors ->

                registeredAnchors.clear()

                anchors.forEach { anchor ->

                    registeredAnchors[
                        anchor.major
                    ] = anchor
                }
            }
        }
        // The scanner is restricted to QR codes only. It must be created before
        // startQrAnchorRegistration can run, because qrScanner is lateinit.
        val scannerOptions =
            GmsBarcodeScannerOptions.Builder()
                .setBarcodeFormats(
                    Barcode.FORMAT_QR_CODE
                )
                .build()

        qrScanner =
            GmsBarcodeScanning.getClient(
                this,
                scannerOptions
            )
    
        setContent {
            NorronexGhostLabTheme {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                )
                {
                    GhostLabScreen(
                        readings =
                            anchorReadings,
                        registeredAnchors =
                            registeredAnchors,
                        scanning = scanning,
                        scannerMessage = scannerMessage,
                        baselineCount = baselineCount,
                        dominantMajor = dominantMajor,
                        dominantTransitionStatus = dominantTransitionStatus,
                        calibrationStatus = calibrationStatus,
                        calibrationRunning = calibrationTargetMajor != null,
                        onRegisterAnchor = {
                            startQrAnchorRegistration()
                        },
                        onCalibrateAnchor = {
                            showCalibrationDialog = true
                        },
                        onScanClick = {
                            if (scanning) {
                                stopBleScan()
                            } else {
                                requestPermissionsAndStart()
                            }
                        },
                        onResetClick = {
                            resetSignalIntelligence()
                        }
                    )
                    if (showRegistrationDialog) {
                        AnchorRegistrationDialog(
                            qrRaw =
                                scannedQrRaw,
                            visibleReadings =
                                anchorReadings.values.toList(),
                            onDismiss = {
                                showRegistrationDialog =
                                    false
                            },
                            onSave = { anchor ->

                                lifecycleScope.launch {
                                    anchorRegistry
                                        .saveAnchor(
                                            anchor
                                        )
                                }

                                showRegistrationDialog =
                                    false
                            }
                        )
                    }
                    if (showCalibrationDialog) {
                        AnchorCalibrationDialog(
                            readings = anchorReadings,
                            registeredAnchors = registeredAnchors,
                            onDismiss = {
                                showCalibrationDialog = false
                            },
                            onCalibrate = { major ->
                                showCalibrationDialog = false
                                startAnchorCalibration(major)
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Computes every signal metric for one sample of one major and stores the result in
     * anchorReadings. Afterwards the dominant-anchor decision is re-run over all readings. It must
     * run on the UI thread, and samples of one major are expected in time order, because ages and
     * the EWMA are computed against the newest timestamp.
     */
    private fun processRssiSample(
        major: Int,
        minor: Int,
        macAddress: String,
        rssi: Int,
        txPower: Int,
        timestamp: Long
    ) {
        val history =
            histories.getOrPut(major) {
                mutableListOf()
            }

        history += RssiSample(
            timestamp = timestamp,
            rssi = rssi
        )

        // Pruning happens after the append, so the sample just added, with age 0, is always kept.
        history.removeAll {
            timestamp - it.timestamp > HISTORY_WINDOW_MS
        }

        val ewma =
            updateEwma(
                major = major,
                rssi = rssi,
                timestamp = timestamp
            )

        // The first sample of a major starts its baseline clock. A reset clears this map, so the
        // clock restarts on the next sample.
        baselineStartTimes.putIfAbsent(major, timestamp)

        val baselineStart =
            baselineStartTimes[major] ?: timestamp

        // The baseline is computed at most once per major. If fewer than 5 samples fall after
        // baselineStart, it is retried on each later sample. Because history holds only 20 s,
        // later retries see only the newest 20 s.
        if (
            baselineValues[major] == null &&
            timestamp - baselineStart >= BASELINE_WINDOW_MS
        ) {
            val baselineSamples =
                history
                    .filter {
                        it.timestamp >= baselineStart
                    }
                    .map {
                        it.rssi
                    }

            if (baselineSamples.size >= 5) {
                baselineValues[major] =
                    median(
                        baselineSamples.map {
                            it.toDouble()
                        }
                    )

                baselineCount =
                    baselineValues.size

                // The scanner message switches to "ACTIVE" only once all majors in GHOST_MAJORS
                // have a baseline.
                if (baselineCount == GHOST_MAJORS.size) {
                    scannerMessage =
                        "ACTIVE"
                }
            }
        }

        // The three windows are nested, at 5 s, 3 s and 10 s. Each holds at least the current
        // sample, since its age is 0.
        val recentAvgSamples =
            history.filter {
                timestamp - it.timestamp <=
                    AVG_WINDOW_MS
            }

        val proximitySamples =
            history.filter {
                timestamp - it.timestamp <=
                    PROXIMITY_MEDIAN_WINDOW_MS
            }

        val recentMedianSamples =
            history.filter {
                timestamp - it.timestamp <=
                    MEDIAN_WINDOW_MS
            }

        val average =
            recentAvgSamples.takeIf {
                it.isNotEmpty()
            }?.map {
                it.rssi.toDouble()
            }?.average()

        val proximityMedian =
            proximitySamples.takeIf {
                it.isNotEmpty()
            }?.map {
                it.rssi.toDouble()
            }?.let {
                median(it)
            }

        val smoothed =
            recentMedianSamples.takeIf {
                it.isNotEmpty()
            }?.map {
                it.rssi.toDouble()
            }?.let {
                median(it)
            }

        // MAD needs at least four samples in the 10 s window. With fewer it stays null, and
        // calculateStability then reports "LEARNING".
        val mad =
            if (recentMedianSamples.size >= 4) {
                medianAbsoluteDeviation(
                    recentMedianSamples.map {
                        it.rssi.toDouble()
                    }
                )
            } else {
                null
            }

        // The signal blends the fast EWMA with the 3 s median. For example, EWMA −65 and median
        // −70 give −53.3 + −12.6 = −65.9 dBm.
        val proximitySignal =
            if (proximityMedian != null) {
                (ewma * 0.82) + (proximityMedian * 0.18)
            } else {
                ewma
            }

        val registeredAnchor =
            registeredAnchors[major]

        val calibratedReference =
            registeredAnchor
                ?.calibrationRssi1m

        // The advertised transmit power is only used as a reference when it lies between −100 and
        // −20. Other values, including 0 and positive ones, fall through to RAW.
        val txPowerReference =
            txPower
                .takeIf {
                    it in -100..-20
                }
                ?.toDouble()

        // The calibrated 1 m value takes priority over the advertised one. With neither, the
        // reference, the delta and the score are all null, and ranking falls back to
        // proximitySignal.
        val reference =
            calibratedReference
                ?: txPowerReference

        val referenceSource =
            when {
                calibratedReference != null -> "CALIBRATED"
                txPowerReference != null -> "TX POWER"
                else -> "RAW"
            }

        val proximityDeltaDb =
            reference?.let {
                proximitySignal - it
            }

        val proximityScore =
            proximityDeltaDb?.let {
                proximityScore(it)
            }

        val baseline =
            baselineValues[major]

        // Here the delta uses the 10 s median, not the proximity signal, so it moves more slowly
        // than proximityDeltaDb.
        val baselineDelta =
            if (
                baseline != null &&
                smoothed != null
            ) {
                smoothed - baseline
            } else {
                null
            }

        val trend =
            calculateTrend(
                history = history,
                timestamp = timestamp
            )

        val channel =
            calculateStability(
                mad = mad,
                trend = trend
            )

        // The calibration step runs on every sample but only acts when this major is the
        // calibration target. It uses the raw RSSI, not the smoothed one.
        processCalibrationSample(
            major = major,
            rssi = rssi,
            timestamp = timestamp
        )

        anchorReadings[major] =
            AnchorReading(
                major = major,
                minor = minor,
                rssi = rssi,
                mac = macAddress,
                lastSeen = timestamp,
                txPower = txPower,
                ewma2 = ewma,
                median3 = proximityMedian,
                proximitySignal = proximitySignal,
                proximityReference = reference,
                proximityDeltaDb = proximityDeltaDb,
                proximityScore = proximityScore,
                referenceSource = referenceSource,
                avg5 = average,
                median10 = smoothed,
                mad10 = mad,
                baseline = baseline,
                deltaBaseline = baselineDelta,
                stability = channel,
                trend = trend
            )

        // The dominant anchor is re-decided on every sample of any major, using this sample's time
        // to judge the staleness of the others.
        updateDominantState(timestamp)
    }

    /**
     * Time-aware exponential smoothing per major. The weight grows with the gap since the previous
     * sample: 1 200 ms gives 0.63, while gaps under about 24 ms are floored to 0.02. Example:
     * previous −70, new −60, gap 1 200 ms gives −70 + 0.63 × 10 ≈ −63.7. The first sample of a
     * major seeds the state unchanged.
     */
    private fun updateEwma(
        major: Int,
        rssi: Int,
        timestamp: Long
    ): Double {
        val previous =
            ewmaStates[major]

        if (previous == null) {
            val initial =
                EwmaState(
                    value = rssi.toDouble(),
                    timestamp = timestamp
                )

            ewmaStates[major] = initial

            return initial.value
        }

        // Equal or earlier timestamps are clamped to 1 ms, so the weight never drops to zero or
        // goes negative.
        val deltaMs =
            (
                timestamp - previous.timestamp
            ).coerceAtLeast(1L)
                .toDouble()

        val alpha =
            (
                1.0 -
                    exp(-deltaMs / EWMA_TAU_MS)
            ).coerceIn(0.02, 1.0)

        val updatedValue =
            previous.value +
                alpha * (
                    rssi - previous.value
                )

        ewmaStates[major] =
            EwmaState(
                value = updatedValue,
                timestamp = timestamp
            )

        return updatedValue
    }
    
    /**
     * A logistic curve centred on a delta of −10 dB, with a 5 dB scale. A delta of −10 gives 50, 0
     * gives 88 and −20 gives 11, because toInt truncates the fraction.
     */
    private fun proximityScore(
        proximityDeltaDb: Double
    ): Int {
        val score =
            100.0 / (
                1.0 +
                    exp(
                        -(proximityDeltaDb + 10.0) / 5.0
                    )
            )

        return score
            .toInt()
            .coerceIn(0, 100)
    }

    /**
     * Ranks by the delta from the reference when there is one, and otherwise by the blended signal
     * itself.
     */
    private fun proximityRankValue(
        reading: AnchorReading
    ): Double {

        return reading
            .proximityDeltaDb
            ?: reading.proximitySignal
    }

    /**
     * A hysteresis state machine for the dominant anchor. Only readings seen within the last 5 s
     * take part. With no dominant anchor, or with a dominant anchor that has gone stale, the
     * strongest one is taken at once. Otherwise a challenger must lead by at least 4 dB on
     * consecutive samples for the required hold time. If its lead drops below 4 dB on any sample,
     * the candidacy is dropped.
     */
    private fun updateDominantState(
        timestamp: Long
    ) {
        val freshReadings =
            anchorReadings.values.filter {
                timestamp - it.lastSeen <=
                    STALE_READING_MS
            }

        if (freshReadings.isEmpty()) {
            dominantMajor = null
            dominantCandidateMajor = null
            dominantCandidateSince = 0L
            dominantTransitionStatus =
                "WAITING"

            return
        }

        val strongestReading =
            freshReadings.maxByOrNull {
                proximityRankValue(
                    it
                )
            }
                ?: return

        val currentDominant =
            dominantMajor

        if (currentDominant == null) {
            dominantMajor =
                strongestReading.major

            dominantCandidateMajor =
                null

            dominantCandidateSince =
                0L

            dominantTransitionStatus =
                "LOCKED"

            return
        }

        val currentReading =
            freshReadings.firstOrNull {
                it.major ==
                    currentDominant
            }

        if (currentReading == null) {
            dominantMajor =
                strongestReading.major

            dominantCandidateMajor =
                null

            dominantCandidateSince =
                0L

            dominantTransitionStatus =
                "REACQUIRED"

            return
        }

        // If the dominant anchor is still the strongest, any pending challenger is discarded, so a
        // new challenge must restart its hold time.
        if (
            strongestReading.major ==
                currentDominant
        ) {
            dominantCandidateMajor =
                null

            dominantCandidateSince =
                0L

            dominantTransitionStatus =
                "TRACKING"

            return
        }

        val currentValue =
            proximityRankValue(
                currentReading
            )

        val strongestValue =
            proximityRankValue(
                strongestReading
            )

        // Worked example: strongest −5 dB against current −12 dB gives a margin of 7. That is at
        // least 4 but under 8, so the normal 1 800 ms hold applies.
        val margin =
            strongestValue -
                currentValue

        if (
            margin <
                DOMINANT_NORMAL_MARGIN_DB
        ) {
            dominantCandidateMajor =
                null

            dominantCandidateSince =
                0L

            dominantTransitionStatus =
                "OVERLAP"

            return
        }

        val isFastTransition =
            margin >=
                DOMINANT_FAST_MARGIN_DB

        // The hold time is re-evaluated on each sample from the current margin. A challenger that
        // started as a fast candidate can therefore need 1 800 ms if its lead falls below 8 dB.
        val requiredHold =
            if (isFastTransition) {
                DOMINANT_FAST_HOLD_MS
            } else {
                DOMINANT_NORMAL_HOLD_MS
            }

        // The hold time is counted from when this major first became the candidate. If a different
        // major takes the lead, the code below replaces the candidate and restarts the timer.
        if (
            dominantCandidateMajor ==
                strongestReading.major
        ) {
            val elapsed =
                timestamp -
                    dominantCandidateSince

            if (elapsed >= requiredHold) {
                dominantMajor =
                    strongestReading.major

                dominantCandidateMajor =
                    null

                dominantCandidateSince =
                    0L

                dominantTransitionStatus =
                    if (isFastTransition) {
                        "FAST SWITCH"
                    } else {
                        "SWITCHED"
                    }

                return
            }

            dominantTransitionStatus =
                if (isFastTransition) {
                    "FAST HOLD"
                } else {
                    "HOLDING"
                }

            return
        }

        dominantCandidateMajor =
            strongestReading.major

        dominantCandidateSince =
            timestamp

        dominantTransitionStatus =
            if (isFastTransition) {
                "FAST CANDIDATE"
            } else {
                "SWITCH CANDIDATE"
            }
    }

    /**
     * Arms calibration for a registered major. Samples are collected only by
     * processCalibrationSample, so nothing happens until that major is heard again.
     */
    private fun startAnchorCalibration(
        major: Int
    ) {

        val anchor =
            registeredAnchors[major]

        if (anchor == null) {
            calibrationStatus =
                "REGISTER ANCHOR FIRST"

            return
        }

        calibrationTargetMajor =
            major

        calibrationStartTime =
            System.currentTimeMillis()

        calibrationSamples.clear()

        calibrationStatus =
            "GA-$major CALIBRATING 0 / 12s"
    }

    /**
     * Collects raw RSSI values for the target major. It finishes on the first sample at least 12 s
     * after the start, provided at least 5 samples have been collected. The median is then saved
     * as the anchor's 1 m reference. If fewer than 5 samples exist at 12 s, collection simply
     * continues.
     */
    private fun processCalibrationSample(
        major: Int,
        rssi: Int,
        timestamp: Long
    ) {

        if (
            calibrationTargetMajor !=
                major
        ) {
            return
        }

        calibrationSamples += rssi

        val elapsed =
            timestamp -
                calibrationStartTime

        // Whole seconds use integer division: 11 999 ms shows 11, and anything past 12 s is shown
        // as 12.
        val seconds =
            (
                elapsed / 1000L
            ).coerceIn(
                0L,
                12L
            )

        calibrationStatus =
            "GA-$major CALIBRATING " +
                "$seconds / 12s"

        if (
            elapsed >=
                CALIBRATION_DURATION_MS &&
                calibrationSamples.size >= 5
        ) {
            val calibratedRssi1m =
                median(
                    calibrationSamples.map {
                        it.toDouble()
                    }
                )

            // The anchor is looked up again at completion. If it has left the registry since
            // calibration started, the result is discarded and the status reports "CALIBRATION
            // FAILED".
            val anchor =
                registeredAnchors[major]

            if (anchor != null) {
                lifecycleScope.launch {
                    anchorRegistry.saveAnchor(
                        anchor.copy(
                            calibrationRssi1m =
                                calibratedRssi1m
                        )
                    )
                }

                calibrationStatus =
                    "GA-$major CALIBRATED " +
                        "${String.format(
                            Locale.US,
                            "%.1f",
                            calibratedRssi1m
                        )} dBm @ 1m"
            } else {
                calibrationStatus =
                    "CALIBRATION FAILED"
            }

            // Calibration is disarmed after both success and failure, so later samples of this
            // major are ignored.
            calibrationTargetMajor =
                null

            calibrationSamples.clear()
        }
    }

    /**
     * Compares the median of the last 5 s with the median of the 5–10 s before it. Each half needs
     * at least 2 samples. A difference of +4 dB or more means RISING, and −4 dB or less means
     * FALLING. Example: a recent median of −60 against a previous −66 gives +6, so RISING.
     */
    private fun calculateTrend(
        history: List<RssiSample>,
        timestamp: Long
    ): String {
        val recent =
            history.filter {
                timestamp - it.timestamp <=
                    TREND_WINDOW_MS
            }

        val previous =
            history.filter {
                val age =
                    timestamp - it.timestamp

                age > TREND_WINDOW_MS &&
                    age <= MEDIAN_WINDOW_MS
            }

        if (
            recent.size < 2 ||
            previous.size < 2
        ) {
            return "LEARNING"
        }

        val recentMedian =
            median(
                recent.map {
                    it.rssi.toDouble()
                }
            )

        val previousMedian =
            median(
                previous.map {
                    it.rssi.toDouble()
                }
            )

        val delta =
            recentMedian - previousMedian

        return when {
            delta >= TREND_THRESHOLD_DB ->
                "RISING"

            delta <= -TREND_THRESHOLD_DB ->
                "FALLING"

            else ->
                "STABLE"
        }
    }

    /**
     * A rising or falling trend overrides the spread check. Otherwise the reading counts as STABLE
     * when the MAD is at most 3.5 dB.
     */
    private fun calculateStability(
        mad: Double?,
        trend: String
    ): String {
        if (mad == null) {
            return "LEARNING"
        }

        if (
            trend == "RISING" ||
            trend == "FALLING"
        ) {
            return "CHANGING"
        }

        return if (
            mad <=
                MAD_STABLE_THRESHOLD_DB
        ) {
            "STABLE"
        } else {
            "UNSTABLE"
        }
    }

    /**
     * Median of the absolute deviations from the median. For −60, −62 and −70 the median is −62,
     * the deviations are 2, 0 and 8, and the result is 2.
     */
    private fun medianAbsoluteDeviation(
        values: List<Double>
    ): Double {
        if (values.isEmpty()) {
            return 0.0
        }

        val medianValue =
            median(values)

        val deviations =
            values.map {
                abs(it - medianValue)
            }

        return median(deviations)
    }

    /**
     * A median that averages the two middle values for even counts: −80, −70, −65 and −60 give
     * −67.5. An empty list returns 0.0, which callers avoid by checking for emptiness first.
     */
    private fun median(
        values: List<Double>
    ): Double {
        if (values.isEmpty()) {
            return 0.0
        }

        val sorted =
            values.sorted()

        val middle =
            sorted.size / 2

        return if (sorted.size % 2 == 0) {
            (sorted[middle - 1] + sorted[middle]) / 2.0
        } else {
            sorted[middle]
        }
    }

    /**
     * Clears every derived signal state and any calibration in progress, but keeps the registered
     * anchors and the scan itself. While a scan runs, baselines are rebuilt from scratch, so the
     * message returns to "CALIBRATING".
     */
    private fun resetSignalIntelligence() {
        histories.clear()
        ewmaStates.clear()
        baselineValues.clear()
        baselineStartTimes.clear()
        anchorReadings.clear()

        dominantMajor = null
        dominantCandidateMajor = null
        dominantCandidateSince = 0L
        dominantTransitionStatus =
            "READY"

        calibrationTargetMajor = null
        calibrationSamples.clear()
        calibrationStatus =
            "READY"

        baselineCount = 0

        if (scanning) {
            scannerMessage = "CALIBRATING"
        }
    }

    /**
     * From API 31 the Bluetooth runtime permissions are requested alongside fine location. On
     * older versions only fine location is requested.
     */
    private fun requiredPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }

    private fun hasRequiredPermissions(): Boolean =
        requiredPermissions().all {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }

    private fun requestPermissionsAndStart() {
        if (hasRequiredPermissions()) {
            startBleScanInternal()
        } else {
            permissionLauncher.launch(
                requiredPermissions()
            )
        }
    }

    /**
     * Each precondition failure leaves scanning false and explains the reason in scannerMessage. A
     * successful start always resets all signal state first, so a scan never mixes old and new
     * samples.
     */
    private fun startBleScanInternal() {
        val adapter = bluetoothAdapter

        if (adapter == null) {
            scannerMessage = "BLE NOT AVAILABLE"
            return
        }

        if (!adapter.isEnabled) {
            scannerMessage = "BLUETOOTH OFF"
            return
        }

        val scanner = adapter.bluetoothLeScanner

        if (scanner == null) {
            scannerMessage = "SCANNER NOT AVAILABLE"
            return
        }

        resetSignalIntelligence()
        scannerMessage = "CALIBRATING"

        val settings = ScanSettings.Builder()
            .setScanMode(
                ScanSettings.SCAN_MODE_LOW_LATENCY
            )
            .setReportDelay(0L)
            .build()

        try {
            // No scan filters are passed, so every advertisement reaches the callback, which does
            // its own manufacturer, UUID and major filtering.
            @Suppress("MissingPermission")
            scanner.startScan(
                null,
                settings,
                scanCallback
            )

            scanning = true
        } catch (exception: SecurityException) {
            scanning = false
            scannerMessage = "PERMISSION ERROR"
        }
    }

    /**
     * Safe to call when no scan is active or the adapter is missing, because the null-safe chain
     * skips the stop call. The UI state is marked stopped in every case.
     */
    private fun stopBleScan() {
        try {
            @Suppress("MissingPermission")
            bluetoothAdapter
                ?.bluetoothLeScanner
                ?.stopScan(scanCallback)
        } catch (_: SecurityException) {
            // Ignored: the scan state is reset below either way.
        }

        scanning = false
        scannerMessage = "STOPPED"
    }

    /**
     * The scan is stopped before the Activity goes away, so the callback no longer receives
     * results for a destroyed Activity.
     */
    override fun onDestroy() {
        if (scanning) {
            stopBleScan()
        }

        super.onDestroy()
    }

    /**
     * Reads the iBeacon layout from the manufacturer data. It needs at least 23 bytes: 2 prefix
     * bytes, a 16-byte UUID, a 2-byte major, a 2-byte minor and a 1-byte transmit power. Any other
     * layout returns null.
     */
    private fun parseIBeacon(
        data: ByteArray
    ): ParsedIBeacon? {
        if (data.size < 23) {
            return null
        }

        val isIBeaconPrefix =
            (data[0].toInt() and 0xFF) == 0x02 &&
                (data[1].toInt() and 0xFF) == 0x15

        if (!isIBeaconPrefix) {
            return null
        }

        val uuidBytes =
            data.copyOfRange(2, 18)

        val uuidHex =
            uuidBytes.joinToString(
                separator = ""
            ) {
                "%02X".format(
                    it.toInt() and 0xFF
                )
            }

        // The 32 hex digits are grouped 8-4-4-4-12 into the standard UUID text form.
        val uuid =
            "${uuidHex.substring(0, 8)}-" +
                "${uuidHex.substring(8, 12)}-" +
                "${uuidHex.substring(12, 16)}-" +
                "${uuidHex.substring(16, 20)}-" +
                uuidHex.substring(20, 32)

        // Major and minor are big-endian. Bytes 0x03 and 0xE9 give 3 × 256 + 233 = 1001.
        val major =
            ((data[18].toInt() and 0xFF) shl 8) or
                (data[19].toInt() and 0xFF)

        val minor =
            ((data[20].toInt() and 0xFF) shl 8) or
                (data[21].toInt() and 0xFF)

        // The byte is converted with its sign, so 0xC5 becomes −59 rather than 197.
        val txPower =
            data[22].toInt()

        return ParsedIBeacon(
            uuid = uuid,
            major = major,
            minor = minor,
            txPower = txPower
        )
    }
}

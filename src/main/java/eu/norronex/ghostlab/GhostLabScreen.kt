package eu.norronex.ghostlab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Locale

@Composable
fun GhostLabScreen(
    readings: Map<Int, AnchorReading>,
    registeredAnchors: Map<Int, GhostAnchor>,
    scanning: Boolean,
    scannerMessage: String,
    baselineCount: Int,
    dominantMajor: Int?,
    dominantTransitionStatus: String,
    calibrationStatus: String,
    calibrationRunning: Boolean,
    onRegisterAnchor: () -> Unit,
    onCalibrateAnchor: () -> Unit,
    onScanClick: () -> Unit,
    onResetClick: () -> Unit
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Text(
                "GHOST LAB",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
            Text("Scanner: $scannerMessage")
            Text(if (scanning) "Scan running" else "Scan idle")

            Spacer(Modifier.height(8.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onScanClick) {
                    Text(if (scanning) "STOP" else "SCAN")
                }
                OutlinedButton(onClick = onResetClick) {
                    Text("RESET")
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onRegisterAnchor) {
                    Text("REGISTER ANCHOR")
                }
                // A second calibration cannot start while one is collecting samples.
                OutlinedButton(
                    enabled = !calibrationRunning,
                    onClick = onCalibrateAnchor
                ) {
                    Text("CALIBRATE")
                }
            }

            Spacer(Modifier.height(12.dp))

            val dominantName = dominantMajor?.let { major ->
                registeredAnchors[major]?.let { "GA-$major ${it.displayName}" } ?: "GA-$major"
            }
            Text("Dominant: ${dominantName ?: "NONE"}", fontWeight = FontWeight.Bold)
            Text("Transition: $dominantTransitionStatus")
            Text("Baselines: $baselineCount")
            Text("Calibration: $calibrationStatus")

            Spacer(Modifier.height(12.dp))

            Text("ANCHORS", fontWeight = FontWeight.Bold)

            if (readings.isEmpty()) {
                Text("No anchors visible")
            } else {
                readings.values.sortedBy { it.major }.forEach { reading ->
                    HorizontalDivider(Modifier.padding(vertical = 6.dp))
                    AnchorReadingRow(
                        reading = reading,
                        anchor = registeredAnchors[reading.major]
                    )
                }
            }
        }
    }
}

@Composable
private fun AnchorReadingRow(
    reading: AnchorReading,
    anchor: GhostAnchor?
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            if (anchor != null) "GA-${reading.major}  ${anchor.displayName}" else "GA-${reading.major}",
            fontWeight = FontWeight.Bold
        )
        if (anchor != null) {
            Text("${anchor.zone}  •  ${anchor.role.name}")
        }
        Text("RSSI ${reading.rssi} dBm  •  EWMA ${formatDb(reading.ewma2)}  •  MEDIAN ${formatDb(reading.median10)}")
        Text("PROXIMITY ${reading.proximityScore ?: "--"}  •  ${reading.referenceSource}")
        Text("TREND ${reading.trend}  •  ${reading.stability}")
    }
}

private fun formatDb(value: Double?): String =
    value?.let { String.format(Locale.US, "%.1f", it) } ?: "--"

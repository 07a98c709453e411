package eu.norronex.ghostlab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun AnchorCalibrationDialog(
    readings: Map<Int, AnchorReading>,
    registeredAnchors: Map<Int, GhostAnchor>,
    onDismiss: () -> Unit,
    onCalibrate: (Int) -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Calibrate Ghost Anchor") },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
            ) {
                Text("Hold the phone 1 m from the anchor, then select it.")

                Spacer(Modifier.height(12.dp))

                if (readings.isEmpty()) {
                    Text("No Ghost Anchors are currently visible.")
                } else {
                    readings.values.sortedBy { it.major }.forEach { reading ->
                        val anchor = registeredAnchors[reading.major]
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onCalibrate(reading.major) }
                                .padding(vertical = 6.dp)
                        ) {
                            Text(
                                if (anchor != null) "GA-${reading.major}  ${anchor.displayName}" else "GA-${reading.major}",
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                if (anchor != null) "${reading.rssi} dBm" else "${reading.rssi} dBm  •  not registered"
                            )
                        }
                    }
                }
            }
        },
        confirmButton = {
            OutlinedButton(onClick = onDismiss) {
                Text("CANCEL")
            }
        }
    )
}

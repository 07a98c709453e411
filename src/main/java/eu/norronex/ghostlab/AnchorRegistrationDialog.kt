/*
 * Pairs raw scanned QR text with one of the currently visible anchor readings, then collects a
 * display name, zone and role before passing a new GhostAnchor to onSave. The QR text is compared
 * with each reading's MAC through qrMatchesMac to preselect a reading, and the user can still pick
 * another row. The choice is held as a major value, not as a reading, so the selected reading is
 * looked up again in visibleReadings on every recomposition. The dialog never hides itself;
 * closing it is left to whatever onSave and onDismiss do.
 */
package eu.norronex.ghostlab

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun AnchorRegistrationDialog(
    qrRaw: String,
    visibleReadings: List<AnchorReading>,
    onDismiss: () -> Unit,
    onSave: (GhostAnchor) -> Unit
) {
    // Preselect the visible anchor whose MAC appears in the scanned QR data
    val suggestedMajor = remember(qrRaw, visibleReadings) {
        // When several readings match the QR, the first in list order wins, not the lowest major
        // shown first in the sorted list below.
        visibleReadings.firstOrNull { qrMatchesMac(qrRaw, it.mac) }?.major
    }
    // Keyless remember takes suggestedMajor only from the first composition, so a matching reading
    // that appears later is not preselected by itself.
    var selectedMajor by remember { mutableStateOf(suggestedMajor) }
    var displayName by remember { mutableStateOf("") }
    var zone by remember { mutableStateOf("") }
    var role by remember { mutableStateOf(AnchorRole.INDOOR) }
    var roleMenuOpen by remember { mutableStateOf(false) }

    // If the chosen anchor drops out of visibleReadings, selected becomes null and saving is
    // disabled, but selectedMajor is kept, so the choice returns if that major is seen again.
    val selected = visibleReadings.firstOrNull { it.major == selectedMajor }
    // isNotBlank rejects whitespace-only input; the confirm handler also returns early on a null
    // selection and stores name and zone trimmed, with qrRaw unchanged.
    val canSave = selected != null && displayName.isNotBlank() && zone.isNotBlank()

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Save Visible Ghost Anchor") },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
            ) {
                Text(
                    "QR DATA",
                    fontWeight = FontWeight.Bold
                )
                // The length check runs before the blank check: a 100-character QR shows its first
                // 80 characters plus "...", and an empty QR shows "No QR data".
                Text(
                    text = if (qrRaw.length > 80) qrRaw.take(80) + "..." else qrRaw.ifBlank { "No QR data" },
                )

                Spacer(Modifier.height(16.dp))

                Text(
                    "SELECT VISIBLE ANCHOR",
                    fontWeight = FontWeight.Bold
                )

                Spacer(Modifier.height(6.dp))

                if (visibleReadings.isEmpty()) {
                    Text("No Ghost Anchors are currently visible.")
                } else {
                    // Sorting only orders the rows on screen; selection still goes by major.
                    visibleReadings.sortedBy { it.major }.forEach { reading ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { selectedMajor = reading.major }
                                .padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Tapping the radio or anywhere on its row sets the same
                            // selectedMajor, so both stay in step.
                            RadioButton(
                                selected = selectedMajor == reading.major,
                                onClick = { selectedMajor = reading.major }
                            )

                            Column {
                                Text(
                                    "GA-${reading.major}",
                                    fontWeight = FontWeight.Bold
                                )
                                Text("${reading.mac}  •  ${reading.rssi} dBm")
                            }
                        }
                    }
                }

                Spacer(Modifier.height(12.dp))

                OutlinedTextField(
                    value = displayName,
                    onValueChange = { displayName = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Display name") },
                    placeholder = { Text("Front door") },
                    singleLine = true,
                )

                Spacer(Modifier.height(8.dp))

                OutlinedTextField(
                    value = zone,
                    onValueChange = { zone = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Zone") },
                    placeholder = { Text("Entrance") },
                    singleLine = true,
                )

                Spacer(Modifier.height(10.dp))

                Text(
                    "ANCHOR ROLE",
                    fontWeight = FontWeight.Bold
                )
                Box {
                    // The button label always shows the current role, INDOOR until the user picks
                    // another.
                    OutlinedButton(onClick = { roleMenuOpen = true }) {
                        Text(role.name)
                    }

                    // Tapping outside the menu closes it without changing role.
                    DropdownMenu(
                        expanded = roleMenuOpen,
                        onDismissRequest = { roleMenuOpen = false }
                    ) {
                        // entries lists every AnchorRole constant in declaration order.
                        AnchorRole.entries.forEach { item ->
                            DropdownMenuItem(
                                text = { Text(item.name) },
                                onClick = {
                                    role = item
                                    roleMenuOpen = false
                                }
                            )
                        }
                    }
                }

                if (selected != null) {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        "Selected: GA-${selected.major} / ${selected.mac}",
                    )
                }
            }
        },
        confirmButton = {
            Button(
                enabled = canSave,
                onClick = {
                    val reading = selected ?: return@Button

                    onSave(
                        GhostAnchor(
                            major = reading.major,
                            minor = reading.minor,
                            mac = reading.mac,
                            displayName = displayName.trim(),
                            zone = zone.trim(),
                            role = role,
                            qrRaw = qrRaw
                        )
                    )
                }
            ) {
                Text("SAVE GHOST ANCHOR")
            }
        },
        dismissButton = {
            OutlinedButton(onClick = onDismiss) {
                // Cancel and tapping outside the dialog both call the same onDismiss.
                Text("CANCEL")
            }
        }
    )
}

/**
 * Both strings are upper-cased and stripped to letters and digits, so separators and case don't
 * matter: MAC "aa:bb:cc:11:22:33" becomes "AABBCC112233", and QR "ID=AA-BB-CC-11-22-33" becomes
 * "IDAABBCC112233", which contains it.
 */
private fun qrMatchesMac(qr: String, mac: String): Boolean {
    val normalizedQr = qr.uppercase().filter { it.isLetterOrDigit() }
    val normalizedMac = mac.uppercase().filter { it.isLetterOrDigit() }

    // Without the blank check, a MAC made only of separators would reduce to an empty string,
    // which every QR contains, so it would match any scan.
    return normalizedMac.isNotBlank() && normalizedQr.contains(normalizedMac)
}

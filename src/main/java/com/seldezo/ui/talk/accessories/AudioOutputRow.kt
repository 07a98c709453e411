/*
 * Renders a Compose row showing which audio output and push-to-talk accessory are in use, with a
 * health status for each. addAccessoryStatusRow puts the row into a ComposeView, collects a
 * StateFlow of AudioOutputUiState and supplies an icon resolver through a composition local.
 * AudioOutputRow picks a layout from the state variant and the screen orientation, then hands off
 * to cell composables. Every text cell ends in AccessoryCell, and the landscape PTT square is
 * drawn by PttSquareCell. Labels come from an optional LanguageManager with English fallbacks,
 * health maps to a label, a color and a disabled look, and each tap is reported as an
 * AudioOutputClickTarget.
 */
package com.seldezo.ui.talk.accessories

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.R
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.compose.tappable
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.bannerBackground
import com.seldezo.ui.theme.textAlert
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorSecondary
import kotlinx.coroutines.flow.StateFlow

/**
 * Static local whose default builds a fresh resolver when no provider is in scope, as in the
 * previews. Because it is static, providing a different resolver recomposes the whole provided
 * subtree rather than only the readers.
 */
internal val LocalAccessoryIconResolver = staticCompositionLocalOf { AccessoryIconResolver() }

/**
 * Mounts an [AudioOutputRow] into [composeView], driven by [state] and wrapped in the app theme.
 */
fun addAccessoryStatusRow(
    composeView: ComposeView,
    state: StateFlow<AudioOutputUiState>,
    languageManager: LanguageManager,
    resolver: AccessoryIconResolver,
    onTap: AccessoryRowTapListener
) {
    // setContent replaces whatever the view showed before, so a second call discards the earlier
    // row and its collection.
    composeView.setContent {
        AppTheme {
            // Collection pauses while the lifecycle is below STARTED, and each new emission
            // recomposes the row with the latest state.
            val uiState by state.collectAsStateWithLifecycle()
            CompositionLocalProvider(LocalAccessoryIconResolver provides resolver) {
                // The lambda reads uiState when it runs, so the listener gets the state currently
                // rendered together with the tapped target.
                AudioOutputRow(
                    state = uiState,
                    onClick = { target -> onTap.onRowTapped(uiState, target) },
                    languageManager = languageManager
                )
            }
        }
    }
}

/**
 * Root row. Renders the state-appropriate cell(s). For AudioOnly and [AudioOutputUiState.Combined]
 * states the whole row is tappable as a single affordance; for [AudioOutputUiState.Split] states
 * the two cells are independently tappable.
 */
@Composable
fun AudioOutputRow(
    state: AudioOutputUiState,
    onClick: (AudioOutputClickTarget) -> Unit,
    languageManager: LanguageManager? = null,
    modifier: Modifier = Modifier
) {
    // Both modifiers are assigned exactly once, in one branch of the orientation check below.
    val heightModifier: Modifier
    val widthModifier: Modifier
    val dimens = LocalDimens.current
    // Re-read on every recomposition, so a rotation that changes the configuration switches
    // between the wide and compact layouts.
    val isLandscape = LocalConfiguration.current.orientation ==
        Configuration.ORIENTATION_LANDSCAPE
    if (isLandscape) {
        // In landscape the row hugs its content from the start edge. The minimum height grid12
        // equals the PttSquareCell size, so an audio cell beside the square is at least as tall.
        widthModifier = modifier.wrapContentWidth(Alignment.Start)
        heightModifier = Modifier.heightIn(min = dimens.grid12)
    } else {
        widthModifier = modifier.fillMaxWidth()
        // The caller's modifier goes only into widthModifier; heightModifier starts empty so
        // chaining the two with then applies the caller's modifier once.
        heightModifier = Modifier
    }
    when (state) {
        is AudioOutputUiState.Combined -> {
            val resolver = LocalAccessoryIconResolver.current
            // The combined device's icon is looked up by its display name and health.
            val icon = resolver.resolveIcon(state.nameText, state.health)
            AccessoryCell(
                icon = icon,
                title = state.nameText,
                subtitle = if (isLandscape) null else healthLabel(state.health, languageManager)
                    ?: localizedOrDefault(languageManager, "details_audio_and_ptt_button", DefaultAudioAndPttLabel),
                subtitleColor = healthColor(state.health),
                disabled = state.health is AccessoryHealth.Disconnected,
                showOptionsChevron = true,
                fillWidth = !isLandscape,
                modifier = widthModifier.then(heightModifier)
                    .tappable { onClick(AudioOutputClickTarget.AUDIO_CELL) }
            )
        }
        is AudioOutputUiState.AudioOnly -> AudioCell(
            cell = state.audioText,
            languageManager = languageManager,
            showHealth = !isLandscape,
            fillWidth = !isLandscape,
            modifier = widthModifier.then(heightModifier)
                .tappable { onClick(AudioOutputClickTarget.AUDIO_CELL) }
        )
        is AudioOutputUiState.Split -> {
            // The Split row carries its own ROW target in addition to the per-cell targets, and
            // gets no height modifier itself. Only the landscape audio cell uses heightModifier.
            val rowTapModifier = widthModifier.tappable { onClick(AudioOutputClickTarget.ROW) }
            Row(
                modifier = rowTapModifier,
                horizontalArrangement = Arrangement.spacedBy(dimens.grid3),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The landscape and portrait branches must each pass a tappable modifier to both
                // cells, or that cell never reports its PTT_CELL or AUDIO_CELL target.
                if (isLandscape) {
                    // Landscape shows an icon-only PTT square and an audio cell with no health
                    // subtitle, and both keep their natural width.
                    PttSquareCell(
                        cell = state.pttButtonText,
                        languageManager = languageManager,
                        modifier = Modifier.tappable { onClick(AudioOutputClickTarget.PTT_CELL) }
                    )
                    AudioCell(
                        cell = state.audioText,
                        languageManager = languageManager,
                        showHealth = false,
                        fillWidth = false,
                        modifier = heightModifier.tappable { onClick(AudioOutputClickTarget.AUDIO_CELL) }
                    )
                } else {
                    // Portrait gives both cells weight 1f, so they split the row width evenly. The
                    // PTT cell has no options chevron, while the audio cell does.
                    PttCell(
                        cell = state.pttButtonText,
                        languageManager = languageManager,
                        modifier = Modifier.weight(1f)
                            .tappable { onClick(AudioOutputClickTarget.PTT_CELL) }
                    )
                    AudioCell(
                        cell = state.audioText,
                        languageManager = languageManager,
                        showHealth = true,
                        modifier = Modifier.weight(1f)
                            .tappable { onClick(AudioOutputClickTarget.AUDIO_CELL) }
                    )
                }
            }
        }
    }
}

/**
 * Shared card for one accessory. Semantics merge the children into one button whose description is
 * the title and the non-null subtitle joined by ", ", for example "Headset, Disconnected". A
 * disabled cell greys its title, and a null subtitleColor falls back to the secondary text color.
 */
@Composable
private fun AccessoryCell(
    icon: AccessoryIconResolver.AccessoryIcon,
    title: String,
    subtitle: String?,
    subtitleColor: Color?,
    disabled: Boolean,
    showOptionsChevron: Boolean,
    fillWidth: Boolean = true,
    modifier: Modifier
) {
    val dimens = LocalDimens.current
    val titleColor = if (disabled) MaterialTheme.colors.textColorSecondary else MaterialTheme.colors.textColorPrimary
    val resolvedSubtitleColor = subtitleColor ?: MaterialTheme.colors.textColorSecondary
    Surface(
        modifier = modifier.semantics(mergeDescendants = true) {
            role = Role.Button
            contentDescription = listOfNotNull(title, subtitle).joinToString(", ")
        },
        shape = RoundedCornerShape(dimens.containerCornerRadius),
        color = MaterialTheme.colors.bannerBackground
    ) {
        Row(
            modifier = Modifier.padding(horizontal = dimens.grid3, vertical = dimens.grid1),
            horizontalArrangement = Arrangement.spacedBy(dimens.spaceSmedium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // For the NORMAL treatment the icon takes the title color, so a disconnected device's
            // icon greys out with its title.
            Icon(
                painter = painterResource(icon.drawableRes),
                contentDescription = null,
                modifier = Modifier.size(dimens.grid6),
                tint = iconTint(icon.treatment, titleColor)
            )
            // With fillWidth false the column may be narrower than the space left, so the cell can
            // wrap its content in landscape. With true it takes all remaining width and pushes the
            // chevron to the end.
            Column(
                modifier = Modifier.weight(1f, fillWidth).heightIn(min = dimens.grid8),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Long names are cut to one ellipsized line so the card height stays fixed.
                Text(
                    text = title,
                    color = titleColor,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2
                )
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        color = resolvedSubtitleColor,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
            // Decorative only. Its null description keeps it out of the merged accessibility text.
            if (showOptionsChevron) {
                Icon(
                    painter = painterResource(R.drawable.ic_more_vert),
                    contentDescription = null,
                    modifier = Modifier.size(dimens.grid6),
                    tint = MaterialTheme.colors.textColorPrimary
                )
            }
        }
    }
}

@Composable
private fun AudioCell(
    cell: AudioOutputCell,
    languageManager: LanguageManager?,
    showHealth: Boolean,
    fillWidth: Boolean = true,
    modifier: Modifier
) {
    // The dual-role label is a candidate only for the current device. For any other device a
    // Connected health gives no subtitle at all.
    val fallbackAudioLabel = if (cell.isCurrent) localizedOrDefault(languageManager, "details_audio_and_ptt_button", DefaultAudioAndPttLabel) else null
    // Route decides the icon; only Bluetooth routes consult the resolver.
    val icon = resolveRouteIcon(cell.currentRoute, cell.health, LocalAccessoryIconResolver.current)
    val title = routeLabel(cell.currentRoute, languageManager)
    // The health label wins over the dual-role label; nothing is shown when health is hidden.
    val subtitle = if (showHealth) healthLabel(cell.health, languageManager) ?: fallbackAudioLabel else null
    // Disconnected health greys the title; every audio cell shows the options chevron.
    AccessoryCell(icon, title = title, subtitle, healthColor(cell.health), disabled = cell.health is AccessoryHealth.Disconnected,
        showOptionsChevron = true, fillWidth = fillWidth, modifier = modifier)
}

/**
 * Text PTT cell. A Connected button gets a null health label, so only its name shows. It has no
 * chevron.
 */
@Composable
private fun PttCell(
    cell: PttButtonCell,
    languageManager: LanguageManager?,
    modifier: Modifier
) {
    AccessoryCell(
        icon = LocalAccessoryIconResolver.current.resolveIcon(cell.nameText, cell.health),
        title = cell.nameText,
        subtitle = healthLabel(cell.health, languageManager),
        subtitleColor = healthColor(cell.health),
        disabled = cell.health is AccessoryHealth.Disconnected,
        showOptionsChevron = false,
        modifier = modifier
    )
}

/**
 * Compact icon-only PTT cell sized to grid12. Its name and health still reach accessibility
 * through the merged content description.
 */
@Composable
private fun PttSquareCell(
    cell: PttButtonCell,
    languageManager: LanguageManager?,
    modifier: Modifier
) {
    val dimens = LocalDimens.current
    // Must stay exhaustive over AccessoryHealth; a new health variant needs a branch here, in
    // healthLabel and in healthColor.
    val warning = when (cell.health) {
        is AccessoryHealth.LowBattery -> MaterialTheme.colors.textAlert
        AccessoryHealth.Disconnected -> MaterialTheme.colors.textColorSecondary
        AccessoryHealth.Connected -> MaterialTheme.colors.textColorPrimary
    }
    Surface(
        modifier = modifier.size(dimens.grid12).semantics(mergeDescendants = true) {
            role = Role.Button
            contentDescription = listOfNotNull(cell.nameText, healthLabel(cell.health, languageManager)).joinToString(", ")
        },
        shape = RoundedCornerShape(dimens.containerCornerRadius),
        color = MaterialTheme.colors.bannerBackground
    ) {
        Box(contentAlignment = Alignment.Center) {
            // A disconnected button swaps to the Bluetooth-disabled glyph rather than only
            // changing tint.
            Icon(
                painter = painterResource(if (cell.health is AccessoryHealth.Disconnected) R.drawable.ic_bluetooth_disabled else R.drawable.ic_ptt_headset),
                contentDescription = null,
                modifier = Modifier.size(dimens.grid6),
                tint = warning
            )
        }
    }
}

/**
 * Wired, wearable, earpiece and speaker routes use fixed drawables with the NORMAL treatment.
 * Their icons change only through the title color, for example grey when disconnected.
 */
private fun resolveRouteIcon(route: AudioRoute, health: AccessoryHealth, resolver: AccessoryIconResolver): AccessoryIconResolver.AccessoryIcon = when (route) {
    is AudioRoute.Bluetooth -> resolver.resolveIcon(route.name, health)
    is AudioRoute.Wired -> AccessoryIconResolver.AccessoryIcon(R.drawable.ic_accessory_headset, AccessoryIconResolver.Treatment.NORMAL)
    is AudioRoute.Wearable -> AccessoryIconResolver.AccessoryIcon(R.drawable.ic_accessory_wearable, AccessoryIconResolver.Treatment.NORMAL)
    AudioRoute.Earpiece -> AccessoryIconResolver.AccessoryIcon(R.drawable.ic_accessory_earpiece, AccessoryIconResolver.Treatment.NORMAL)
    AudioRoute.Speaker -> AccessoryIconResolver.AccessoryIcon(R.drawable.ic_accessory_speaker, AccessoryIconResolver.Treatment.NORMAL)
}

/** Tint for an accessory icon; [defaultTint] is used for the normal treatment. */
@Composable
private fun iconTint(treatment: AccessoryIconResolver.Treatment, defaultTint: Color): Color = when (treatment) {
    // ALERT and MUTED override the caller's tint; only NORMAL follows defaultTint.
    AccessoryIconResolver.Treatment.ALERT -> MaterialTheme.colors.textAlert
    AccessoryIconResolver.Treatment.MUTED -> MaterialTheme.colors.textColorSecondary
    AccessoryIconResolver.Treatment.NORMAL -> defaultTint
}

/**
 * Speaker and earpiece always use a localized label. Other routes prefer the device name and fall
 * back to a generic localized label when the name is null.
 */
private fun routeLabel(route: AudioRoute, languageManager: LanguageManager?): String {
    return when (route) {
        AudioRoute.Speaker -> localizedOrDefault(languageManager, "details_speaker", "Speaker")
        AudioRoute.Earpiece -> localizedOrDefault(languageManager, "details_phone", "Earpiece")
        is AudioRoute.Wired -> route.name ?: localizedOrDefault(languageManager, "details_wired", "Wired headset")
        is AudioRoute.Wearable -> route.name ?: localizedOrDefault(languageManager, "details_accessory_wearable", "Wearable")
        is AudioRoute.Bluetooth -> route.name ?: localizedOrDefault(languageManager, "details_bluetooth", "Bluetooth")
    }
}

/**
 * Builds a short health label for display; returns `null` when there's nothing notable to show
 * (i.e. [AccessoryHealth.Connected] devices).
 */
private fun healthLabel(health: AccessoryHealth, languageManager: LanguageManager?): String? = when (health) {
    // Connected returns null so callers can fall back with ?: to another subtitle. For
    // LowBattery(15) with no language manager, the template "Low battery: %percent%%" becomes "Low
    // battery: 15%". A null percent gives the plain low-battery label, and a localized template
    // must keep the %percent% token for the number to appear.
    AccessoryHealth.Connected -> null
    is AccessoryHealth.LowBattery -> health.batteryPercent?.let { pct ->
        localizedOrDefault(languageManager, "details_accessory_low_battery_percent", "Low battery: %percent%%")
            .replace("%percent%", pct.toString())
    } ?: localizedOrDefault(languageManager, "details_accessory_low_battery", "Low battery")
    AccessoryHealth.Disconnected -> localizedOrDefault(languageManager, "details_accessory_disconnected", "Disconnected")
}

/** Health-driven text color (alert for low battery, secondary for disconnected, null otherwise). */
@Composable
private fun healthColor(health: AccessoryHealth): Color? = when (health) {
    is AccessoryHealth.LowBattery -> MaterialTheme.colors.textAlert
    // Null for Connected lets AccessoryCell fall back to the secondary color.
    AccessoryHealth.Disconnected -> MaterialTheme.colors.textColorSecondary
    AccessoryHealth.Connected -> null
}

/**
 * The English fallback is used when there is no language manager, as in the previews, or when
 * optString gives null for the key.
 */
private fun localizedOrDefault(languageManager: LanguageManager?, key: String, fallback: String): String {
    return languageManager?.optString(key) ?: fallback
}

/**
 * Shared fallback for the dual-role subtitle, used both by the Combined state and by a current
 * audio cell.
 */
private const val DefaultAudioAndPttLabel = "Audio & PTT Button"

/**
 * Previews the gallery in the two theme variants.
 */
@Preview
@Composable
private fun AudioOutputRowLightPreview() {
    AppTheme(true) {
        AudioOutputRowGallery()
    }
}

@Preview
@Composable
private fun AudioOutputRowDarkPreview() {
    AppTheme(false) {
        AudioOutputRowGallery()
    }
}

/**
 * Shows each state variant with a no-op click and no language manager, so all labels are the
 * English fallbacks. It covers the audio-only, combined, split, low-battery, dual-role and
 * disconnected cases.
 */
@Composable
private fun AudioOutputRowGallery() {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.padding(8.dp)
    ) {
        // Audio-only state.
        AudioOutputRow(
            state = AudioOutputUiState.AudioOnly(
                audioText = AudioOutputCell(
                    currentRoute = AudioRoute.Speaker,
                    health = AccessoryHealth.Connected
                )
            ),
            onClick = {}
        )
        // Combined state.
        AudioOutputRow(
            state = AudioOutputUiState.Combined(
                nameText = "Peltor 3m",
                health = AccessoryHealth.Connected
            ),
            onClick = {}
        )
        // Split state.
        AudioOutputRow(
            state = AudioOutputUiState.Split(
                pttButtonText = PttButtonCell(
                    nameText = "Pryme PTT-Z",
                    health = AccessoryHealth.Connected
                ),
                audioText = AudioOutputCell(
                    currentRoute = AudioRoute.Bluetooth(name = "Jabra Perform 45"),
                    health = AccessoryHealth.Connected
                )
            ),
            onClick = {}
        )
        // Split state with a low-battery PTT button.
        AudioOutputRow(
            state = AudioOutputUiState.Split(
                pttButtonText = PttButtonCell(
                    nameText = "Pryme PTT-Z",
                    health = AccessoryHealth.LowBattery(batteryPercent = 15)
                ),
                audioText = AudioOutputCell(
                    currentRoute = AudioRoute.Speaker,
                    health = AccessoryHealth.Connected
                )
            ),
            onClick = {}
        )
        // Dual-role audio device.
        AudioOutputRow(
            state = AudioOutputUiState.Split(
                pttButtonText = PttButtonCell(
                    nameText = "Pryme PTT-Z",
                    health = AccessoryHealth.Connected
                ),
                audioText = AudioOutputCell(
                    currentRoute = AudioRoute.Bluetooth(name = "Peltor 3m"),
                    health = AccessoryHealth.Connected,
                    isCurrent = true
                )
            ),
            onClick = {}
        )
        // Accessory disconnected.
        AudioOutputRow(
            state = AudioOutputUiState.Combined(
                nameText = "Peltor 3m",
                health = AccessoryHealth.Disconnected
            ),
            onClick = {}
        )
    }
}

/*
 * Renders one row of a Bluetooth device list, with a layout chosen by which subtype the given view
 * state is. An unpaired device gets a whole-row tap target that runs the passed callback, plus a
 * spinner while its state asks for progress. A paired device row is not tappable as a whole; the
 * callback runs only from a trailing text button that shows the state's unpair text. Both branches
 * build the same round icon badge and name column, and differ in badge colours and an optional
 * second status line. All spacing comes from the supplied Dimens, so the caller sets the sizes.
 */
package com.seldezo.ui.bluetoothpairing.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.seldezo.ui.bluetoothpairing.models.BluetoothItemViewState
import com.seldezo.ui.theme.Dimens
import com.seldezo.ui.theme.bodyLink1
import com.seldezo.ui.theme.pairedBackgroundIconColor
import com.seldezo.ui.theme.pairedIconTintColor
import com.seldezo.ui.theme.unpairedIconBackground
import com.seldezo.ui.theme.unpairedIconTintColor

/**
 * A 50 percent corner radius on a square background makes it a circle; with the 40.dp icon box
 * below, this gives a 40.dp round badge.
 */
private const val CORNER_RADIUS_PERCENT = 50

@Composable
fun BluetoothListItem(state: BluetoothItemViewState, dimens: Dimens, function: () -> Unit) {
    when (state) {
        is BluetoothItemViewState.UnPairedDevice -> {
            // The clickable sits on the Row itself, so the whole padded row is the tap target,
            // with a ripple as feedback; remember keeps the same interaction source across
            // recompositions so an ongoing press is not lost.
            Row(
                Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = function
                    )
                    .fillMaxWidth()
                    .padding(horizontal = dimens.spaceMedium),
                Arrangement.Start,
                Alignment.Top
            ) {
                // The icon resource id comes from the state, so each device can show its own
                // glyph.
                val icon = painterResource(id = state.icon)
                // Modifier order matters here: the outer padding comes first, so the background is
                // drawn only inside it; size then fixes the badge at 40.dp, and the inner
                // spaceSmall padding shrinks the glyph inside the circle.
                Icon(
                    icon, "", Modifier
                        .padding(
                            top = dimens.spaceMedium,
                            end = dimens.spaceExtraSmall,
                            bottom = dimens.spaceMedium
                        )
                        .background(
                            MaterialTheme.colors.unpairedIconBackground,
                            RoundedCornerShape(CORNER_RADIUS_PERCENT)
                        )
                        .size(40.dp)
                        .padding(dimens.spaceSmall),
                    MaterialTheme.colors.unpairedIconTintColor
                )
                // weight(1f) gives the name column all the width left after the badge and any
                // trailing spinner, so a long name takes the leftover space instead of pushing the
                // spinner off the row.
                Column(
                    Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = dimens.spaceExtraSmall)
                        .weight(1f),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    Text(
                        text = state.displayName,
                        modifier = Modifier
                            .align(Alignment.Start)
                            .padding(vertical = dimens.spaceExtraSmall),
                        color = if (!MaterialTheme.colors.isLight && !state.showProgress) {
                            MaterialTheme.colors.onPrimary
                        } else {
                            MaterialTheme.colors.onPrimary
                        },
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.bodyLink1
                    )
                }
                // The spinner is drawn only while showProgress is true, and it ends up at the
                // trailing edge because the weighted column has already taken the middle.
                if (state.showProgress) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .size(24.dp),
                        color = MaterialTheme.colors.secondaryVariant,
                        strokeWidth = 3.dp
                    )
                }
            }
        }
        is BluetoothItemViewState.PairedDevice -> {
            // There is no clickable modifier on this row, so tapping the row does nothing; the
            // callback is wired only to the unpair button below.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.spaceMedium),
                Arrangement.Start,
                Alignment.Top
            ) {
                val icon = painterResource(id = state.icon)
                Icon(
                    icon, "", Modifier
                        .padding(
                            top = dimens.spaceMedium,
                            end = dimens.spaceExtraSmall,
                            bottom = dimens.spaceMedium
                        )
                        .background(
                            MaterialTheme.colors.pairedBackgroundIconColor,
                            RoundedCornerShape(CORNER_RADIUS_PERCENT)
                        )
                        .size(40.dp)
                        .padding(dimens.spaceSmall),
                    MaterialTheme.colors.pairedIconTintColor
                )
                // This column uses the same weight as in the unpaired branch, so the name and
                // status text fill the space between the badge and the trailing button.
                Column(
                    Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = dimens.spaceExtraSmall)
                        .weight(1f),
                    Arrangement.Top,
                    Alignment.Start
                ) {
                    Text(
                        text = state.displayName,
                        modifier = Modifier
                            .align(Alignment.Start)
                            .padding(
                                vertical = dimens.spaceExtraSmall
                            ),
                        color = MaterialTheme.colors.onPrimary,
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.bodyLink1
                    )
                    // The second line, holding lineTwoText, appears only when showConnectionStatus
                    // is set; otherwise the column holds just the name, centred vertically in the
                    // row.
                    if (state.showConnectionStatus) {
                        Text(
                            text = state.lineTwoText,
                            modifier = Modifier.align(Alignment.Start),
                            textAlign = TextAlign.End,
                            style = MaterialTheme.typography.body1.copy(
                                color = MaterialTheme.colors.secondary.copy(alpha = 0.7f),
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                }
                // This button runs the same callback that the unpaired row uses as its click
                // handler, so the caller decides what a tap does from the kind of state it passed
                // in.
                TextButton(
                    modifier = Modifier
                        .padding(start = dimens.spaceMedium)
                        .align(Alignment.CenterVertically),
                    onClick = function
                ) {
                    // The label is upper-cased at render time, so the state can keep its unpair
                    // text in any case.
                    Text(
                        text = (state as BluetoothItemViewState.PairedDevice).unpairText.uppercase(),
                        color = MaterialTheme.colors.secondaryVariant,
                        style = MaterialTheme.typography.button
                    )
                }
            }
        }
    }
}

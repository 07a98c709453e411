/*
 * Renders a screen that asks the user to invite coworkers by link, filling the image, text and
 * button slots of QuickJoinContent with the QR code turned off. The caller passes in every string
 * and both click handlers. The composable keeps no state of its own, so it only changes when it is
 * recomposed with new arguments. The first button's enabled flag goes straight to primaryButton,
 * while the second button's flag only picks a text color.
 */
package com.seldezo.ui.linkinvitecoworkers

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.seldezo.R
import com.seldezo.ui.quickjoin.QuickJoinContent
import com.seldezo.ui.quickjoin.QuickJoinImageContent
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorTertiary
import com.seldezo.ui.theme.components.primaryButton
import com.seldezo.ui.theme.components.tertiaryButton

/**
 * The defaults mean no image (imageRes 0) and a first button that is enabled. button2Enabled has
 * no default, so callers must always say how the second button looks.
 */
@Composable
fun linkInviteCoworkersScreenContent(
    modifier: Modifier = Modifier,
    @DrawableRes imageRes: Int = 0,
    contentDescription: String? = null,
    imageEnabled: Boolean,
    primaryText: String,
    secondaryText: String,
    button1Text: String,
    button1Enabled: Boolean = true,
    button2Text: String,
    button2Enabled: Boolean,
    onButton1Click: () -> Unit,
    onButton2Click: () -> Unit
) {
    // Every gap and button height below comes from this spacing scale: grid4 for gaps between
    // blocks and grid12 for button height.
    val dimens = LocalDimens.current

    // Both conditions are needed to show the image. For example, imageRes =
    // R.mipmap.request_invite_light with imageEnabled false still passes null.
    QuickJoinContent(
        showQrCode = false,
        image = {
            // A zero resource or a disabled image leaves the logo slot empty.
            QuickJoinImageContent(
                imageRes = imageRes.takeIf { imageEnabled && it != 0 },
                showQrCode = false,
            )
        },
        text = {
            Column(
                modifier = Modifier
                    .padding(top = dimens.grid4)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The column aligns to Start, but fillMaxWidth together with TextAlign.Center
                // centers this title across the whole width.
                Text(
                    text = primaryText,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colors.textColorPrimary,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h5
                )
                // The grid4 top padding sets the body text apart from the title, and it uses the
                // muted secondary color and body2 style.
                Text(
                    text = secondaryText,
                    modifier = Modifier
                        .padding(top = dimens.grid4)
                        .fillMaxWidth(),
                    color = MaterialTheme.colors.secondaryText,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.body2
                )
            }
        },
        buttons = {
            Column(
                modifier = Modifier.padding(top = dimens.grid4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The grid4 bottom padding makes the gap before the second button. minHeight lets
                // this button grow taller for long text, unlike the fixed height below.
                primaryButton(
                    modifier = Modifier
                        .padding(bottom = dimens.grid4)
                        .fillMaxWidth(),
                    minHeight = dimens.grid12,
                    enabled = button1Enabled,
                    text = button1Text,
                    backgroundColor = MaterialTheme.colors.blueButtonBackground,
                    contentColor = Color.White,
                    onClick = onButton1Click
                )
                // The second button stays clickable; its enabled state only changes the text color
                val secondaryTextColor = if (button2Enabled)
                    // When the flag is false, the color comes from Material's default disabled
                    // text-button color, so the button looks like a disabled text button.
                    MaterialTheme.colors.textColorTertiary
                else ButtonDefaults.textButtonColors().contentColor(enabled = false).value
                // The transparent background leaves only the colored text visible, and the fixed
                // grid12 height matches the first button's minimum.
                tertiaryButton(
                    modifier = Modifier.fillMaxWidth(),
                    height = dimens.grid12,
                    textStyle = MaterialTheme.typography.button,
                    enabled = true,
                    text = button2Text,
                    backgroundColor = Color.Transparent,
                    textColor = secondaryTextColor,
                    onClick = onButton2Click
                )
            }
        }
    )
}

/**
 * Shows the dark theme with the first button left at its enabled default and the second button
 * drawn in its disabled color.
 */
@Preview
@Composable
private fun linkInviteCoworkersScreenPreview() {
    AppTheme(isLight = false) {
        Surface {
            linkInviteCoworkersScreenContent(
                imageRes = R.mipmap.request_invite_light,
                contentDescription = "ashd",
                imageEnabled = true,
                primaryText = "Primary text",
                secondaryText = "Secondary text",
                button1Text = "Primary Button",
                button2Text = "Tertiary Button",
                button2Enabled = false,
                onButton1Click = {},
                onButton2Click = {}
            )
        }
    }
}

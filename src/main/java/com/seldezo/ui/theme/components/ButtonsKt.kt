/*
 * Builds the app's shared Compose buttons: icon-only actions such as close and back, plus two
 * labeled text buttons. The icon builders all go through iconActionButton, which puts a tinted
 * Icon inside an IconButton. primaryButton and tertiaryButton first merge their alias parameters
 * and optional overrides into one set of values. They then hand those values to a flat Material
 * Button with grid2 vertical padding, and a private Row builder lays out an optional icon, a grid2
 * gap and the bold label. The tertiary variant also tracks its own press state so it can swap its
 * theme background.
 */
package com.seldezo.ui.theme.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.seldezo.core.R
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.secondaryLargeButtonBackground
import com.seldezo.ui.theme.secondaryLargeButtonBackgroundPressed
import java.util.Locale

@Composable
fun iconActionButton(
    vector: ImageVector?,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.onPrimary,
    contentDescription: String,
    onClick: () -> Unit,
) {
    IconButton(onClick = { onClick() }) {
        // The caller's modifier is applied to the Icon, not to the IconButton, so any size or
        // padding it sets acts inside the button's touch area.
        iconActionContent(vector, contentDescription, modifier, color)
    }
}

@Composable
fun closeButton(
    modifier: Modifier,
    color: Color = MaterialTheme.colors.onPrimary,
    onClick: () -> Unit,
) {
    // Fixes both the icon and the accessibility text, the literal "Close", so callers choose only
    // the modifier, tint and click action.
    iconActionButton(
        vector = Icons.Rounded.Close,
        modifier = modifier,
        color = color,
        contentDescription = "Close",
        onClick = onClick
    )
}

@Composable
fun backButton(
    modifier: Modifier,
    color: Color = MaterialTheme.colors.onPrimary,
    contentDescription: String,
    onClick: () -> Unit,
) {
    // The auto-mirrored arrow is flipped by Compose in right-to-left layouts; unlike closeButton,
    // the caller supplies the accessibility text.
    iconActionButton(
        vector = Icons.AutoMirrored.Rounded.ArrowBack,
        modifier = modifier,
        color = color,
        contentDescription = contentDescription,
        onClick = onClick,
    )
}

@Composable
private fun iconActionContent(
    vector: ImageVector?,
    contentDescription: String,
    modifier: Modifier,
    color: Color,
) {
    // With a null vector nothing is drawn, yet the surrounding IconButton still takes its space
    // and still reacts to clicks.
    if (vector != null) {
        Icon(
            imageVector = vector,
            contentDescription = contentDescription,
            modifier = modifier,
            tint = color,
        )
    }
}

@LightAndDarkThemePreview
@Composable
fun buttonPreview() {
    // AppTheme is needed so that the MaterialTheme colors the buttons read as defaults come from
    // the app's own theme.
    AppTheme {
        backButtonPreview()
    }
}

@Composable
fun primaryButton(
    modifier: Modifier,
    minHeight: Dp? = null,
    textStyle: TextStyle = MaterialTheme.typography.button.copy(letterSpacing = TextUnit.Unspecified),
    enabled: Boolean = true,
    text: String,
    backgroundColor: Color = MaterialTheme.colors.secondaryVariant,
    contentColor: Color = MaterialTheme.colors.primaryVariant,
    disabledContentColor: Color? = null,
    disabledBackgroundColor: Color? = null,
    @DrawableRes iconRes: Int? = null,
    // The names some screens use for the same settings: height for minHeight, textColor for
    // contentColor, labelTypography for textStyle.
    height: Dp? = null,
    textColor: Color? = null,
    labelTypography: TextStyle? = null,
    cornersRadius: Dp? = null,
    textAllCaps: Boolean = true,
    // Space kept free around the button, or only below it.
    padding: Dp? = null,
    marginBottom: Dp? = null,
    onClick: () -> Unit,
) {
    // Both paddings are applied before defaultMinSize, so they sit outside the button and do not
    // count toward its minimum height. They also stack: padding 8.dp with marginBottom 4.dp leaves
    // 12.dp below the button.
    val modifier = modifier
        .let { if (padding != null) it.padding(padding) else it }
        .let { if (marginBottom != null) it.padding(bottom = marginBottom) else it }
    // Alias priority differs between settings. For height the primary name wins: minHeight 48.dp
    // with height 56.dp gives 48.dp. For color and style the alias wins: textColor beats
    // contentColor and labelTypography beats textStyle.
    val minHeight = minHeight ?: height
    val contentColor = textColor ?: contentColor
    val textStyle = labelTypography ?: textStyle
    // Disabled colors only replace the regular ones while the button is disabled
    val disabledBackgroundColor = if (enabled) { backgroundColor } else { disabledBackgroundColor ?: backgroundColor }
    // This resolved color is used only for the label; the icon is tinted with contentColor
    // whatever the enabled state.
    val disabledContentColor = if (enabled) { contentColor } else { disabledContentColor ?: contentColor }
    // Both elevations are zero, so the button stays flat even when pressed. Horizontal content
    // padding is zero because the content Row adds its own grid2 horizontal inset.
    Button(
        onClick = onClick,
        modifier = if (minHeight != null) { modifier.defaultMinSize(minHeight = minHeight) } else { modifier },
        enabled = enabled,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp
        ),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = disabledBackgroundColor,
            contentColor = MaterialTheme.colors.primaryVariant
        ),
        shape = if (cornersRadius != null) RoundedCornerShape(cornersRadius) else MaterialTheme.shapes.small,
        contentPadding = PaddingValues(
            horizontal = 0.dp,
            vertical = dimensionResource(id = R.dimen.grid2)
        )
    ) {
        // Arguments are positional: contentColor becomes the icon tint and the enabled-aware color
        // becomes the label's textColor.
        primaryButtonContent(iconRes, contentColor, text, disabledContentColor, textStyle, textAllCaps)
    }
}

@Composable
private fun primaryButtonContent(
    iconRes: Int?,
    iconTint: Color,
    text: String,
    textColor: Color,
    textStyle: TextStyle,
    textAllCaps: Boolean = true,
) {
    Row(
        modifier = Modifier.padding(
            horizontal = dimensionResource(R.dimen.grid2),
            vertical = 0.dp
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The Spacer is added only together with an icon, so a label with no icon starts right at
        // the Row's grid2 inset.
        if (iconRes != null) {
            Icon(painter = painterResource(iconRes), contentDescription = null, tint = iconTint)
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.grid2)))
        }
        // Locale.ROOT keeps the uppercase mapping the same whatever the device language. The
        // explicit Bold weight overrides any weight set in textStyle.
        Text(
            text = if (textAllCaps) text.uppercase(Locale.ROOT) else text,
            color = textColor,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = textStyle
        )
    }
}

@Composable
fun tertiaryButton(
    modifier: Modifier,
    minHeight: Dp? = null,
    textStyle: TextStyle = MaterialTheme.typography.button.copy(letterSpacing = TextUnit.Unspecified),
    enabled: Boolean = true,
    text: String,
    backgroundColor: Color? = null,
    contentColor: Color = MaterialTheme.colors.primaryVariant,
    @DrawableRes iconRes: Int? = null,
    // The names some screens use for the same settings: height for minHeight, textColor for
    // contentColor, labelTypography for textStyle.
    height: Dp? = null,
    textColor: Color? = null,
    labelTypography: TextStyle? = null,
    fillWidth: Boolean = false,
    borderColor: Color? = null,
    cornersRadius: Dp? = null,
    textAllCaps: Boolean = true,
    onClick: () -> Unit,
) {
    val minHeight = minHeight ?: height
    val contentColor = textColor ?: contentColor
    val textStyle = labelTypography ?: textStyle
    // fillWidth is applied before defaultMinSize, so the button spans the parent's width and still
    // keeps any minimum height.
    val modifier = if (fillWidth) modifier.fillMaxWidth() else modifier
    // The remembered source is also given to the Button, which reports touches into it.
    // collectIsPressedAsState then recomposes this function on press and on release, which
    // switches the background.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Both colors come from theme helpers that take the current MaterialTheme colors. An explicit
    // backgroundColor replaces both of them below, so such a button shows no change when pressed.
    val background = if (isPressed) {
        secondaryLargeButtonBackgroundPressed(colors = MaterialTheme.colors)
    } else {
        secondaryLargeButtonBackground(colors = MaterialTheme.colors)
    }

    Button(
        onClick = onClick,
        modifier = if (minHeight != null) modifier.defaultMinSize(minHeight = minHeight) else modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp
        ),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor ?: background,
            contentColor = MaterialTheme.colors.primaryVariant,
        ),
        border = borderColor?.let { BorderStroke(1.dp, it) },
        shape = cornersRadius?.let { RoundedCornerShape(it) } ?: MaterialTheme.shapes.small,
        contentPadding = PaddingValues(
            horizontal = 0.dp,
            vertical = dimensionResource(id = R.dimen.grid2)
        )
    ) {
        // One color serves as both the icon tint and the label color. It does not change with the
        // enabled state, because no disabled variant is resolved here.
        tertiaryButtonContent(iconRes, contentColor, text, textStyle, textAllCaps)
    }
}

@Composable
private fun tertiaryButtonContent(
    iconRes: Int?,
    color: Color,
    text: String,
    textStyle: TextStyle,
    textAllCaps: Boolean = true,
) {
    Row(
        modifier = Modifier.padding(
            horizontal = dimensionResource(R.dimen.grid2),
            vertical = 0.dp
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (iconRes != null) {
            Icon(painter = painterResource(iconRes), contentDescription = null, tint = color)
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.grid2)))
        }
        // With textAllCaps false the label is shown exactly as given; otherwise it uses the same
        // locale-independent uppercasing as the primary label.
        Text(
            text = if (textAllCaps) text.uppercase(Locale.ROOT) else text,
            color = color,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = textStyle
        )
    }
}

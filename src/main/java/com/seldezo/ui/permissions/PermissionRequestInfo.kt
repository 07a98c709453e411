/*
 * Builds the Compose screen that explains a permission request, reading every string, image and
 * item list from a PermissionRequestInfoState and handing button presses back through onAction.
 * PermissionContent puts PermissionRequestInfo on a full-size Surface, and PermissionRequestInfo
 * passes straight to drawContent, which picks a portrait or landscape layout from the current
 * configuration. Both layouts stack a scrollable body over an action button, so long text scrolls
 * while the button stays at the bottom. The drawTitle, drawSubtitle, drawItems and drawAction
 * helpers share theme colours and typography and take their spacing from LocalDimens.
 */
package com.seldezo.ui.permissions

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.disabledPrimary
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.components.primaryButton

/**
 * Explains why a permission is asked for: an illustration, a title and subtitle, a list of what
 * the permission is used for, and the button that asks for it.
 */
@Composable
fun PermissionRequestInfo(state: PermissionRequestInfoState, onAction: () -> Unit) {
    // No layout is added here, so callers that already supply a background can use this entry
    // point without the Surface.
    drawContent(state, onAction)
}

/**
 * The permission explanation on the theme's surface, as a screen's whole content.
 */
@Composable
fun PermissionContent(state: PermissionRequestInfoState, onAction: () -> Unit) {
    // fillMaxSize makes the Surface's background cover the whole screen even when the content is
    // shorter.
    Surface(modifier = Modifier.fillMaxSize()) {
        PermissionRequestInfo(state, onAction)
    }
}

/**
 * Only ORIENTATION_LANDSCAPE selects the landscape layout; every other orientation value,
 * including undefined, falls through to the portrait layout.
 */
@Composable
fun drawContent(state: PermissionRequestInfoState, onAction: () -> Unit) {
    // Reading LocalConfiguration inside composition means that a rotation recomposes this function
    // and swaps layouts.
    val configuration = LocalConfiguration.current
    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        drawLandscape(state, onAction)
    } else {
        drawPortrait(state, onAction)
    }
}

/**
 * Portrait orientation layout
 */
@Composable
fun drawPortrait(state: PermissionRequestInfoState, onAction: () -> Unit) {
    val dimens = LocalDimens.current
    // Outer padding leaves the top edge unpadded, because the scrolling body supplies its own top
    // space.
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(start = dimens.grid4, end = dimens.grid4, bottom = dimens.grid4),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally) {

        // weight(1f) gives this column all the height left after the button, which pins the button
        // to the bottom. The bottom padding is placed before verticalScroll, so it stays a fixed
        // gap above the button. The top padding comes after verticalScroll, so it is part of the
        // content and scrolls away.
        Column(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
            .padding(bottom = dimens.grid4)
            .verticalScroll(rememberScrollState())
            .padding(top = dimens.grid8),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            // With a null contentDescription the illustration is treated as decorative and
            // accessibility services skip it.
            Image(painter = painterResource(state.image),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimens.grid8))

            // Title and subtitle are inset by grid9 on each side, while the item list below uses
            // the full width of the scrolling column.
            drawTitle(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimens.grid9)
                .padding(bottom = dimens.grid1),
                text = state.title)

            drawSubtitle(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimens.grid9)
                .padding(bottom = dimens.grid8),
                text = state.subtitle)

            // Items are laid out inside the same scroll container, so a long list scrolls together
            // with the title instead of pushing the button off screen.
            drawItemsPortrait(modifier = Modifier.fillMaxWidth(), items = state.items)
        }
        // The button sits outside the weighted column and is therefore never scrolled.
        drawAction(text = state.actionLabel, onClick = onAction)
    }
}

/**
 * Landscape orientation layout
 */
@Composable
fun drawLandscape(state: PermissionRequestInfoState, onAction: () -> Unit) {
    val dimens = LocalDimens.current
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(start = dimens.grid4, end = dimens.grid4, bottom = dimens.grid4),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // This is the same scroll structure as the portrait layout. It omits the header image and
        // uses grid4 instead of grid8 under the subtitle, which saves height on short landscape
        // screens.
        Column(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
            .padding(bottom = dimens.grid4)
            .verticalScroll(rememberScrollState())
            .padding(top = dimens.grid8),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            drawTitle(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimens.grid9)
                .padding(bottom = dimens.grid1),
                text = state.title)

            drawSubtitle(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimens.grid9)
                .padding(bottom = dimens.grid4),
                text = state.subtitle)

            drawItemsLandscape(modifier = Modifier.fillMaxWidth(), items = state.items)
        }
        drawAction(text = state.actionLabel, onClick = onAction)
    }
}

/**
 * The button is always enabled, so onClick fires on every press, and it is at least grid12 tall
 * while filling the full width.
 */
@Composable
fun drawAction(text: String, onClick: () -> Unit) {
    val dimens = LocalDimens.current
    primaryButton(modifier = Modifier.fillMaxWidth(),
        minHeight = dimens.grid12,
        enabled = true,
        text = text,
        backgroundColor = blueButtonBackground(MaterialTheme.colors),
        onClick = onClick)
}

/**
 * The title is start-aligned in the theme's h6 style, using the primary text colour taken from the
 * current MaterialTheme colours.
 */
@Composable
fun drawTitle(modifier: Modifier, text: String) {
    Text(modifier = modifier,
        text = text,
        color = textColorPrimary(MaterialTheme.colors),
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.h6)
}

/**
 * The subtitle uses body2 in the secondary text colour, so it reads as less prominent than the
 * title.
 */
@Composable
fun drawSubtitle(modifier: Modifier, text: String) {
    Text(modifier = modifier,
        text = text,
        color = secondaryText(MaterialTheme.colors),
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.body2)
}

@Composable
fun drawItemsPortrait(modifier: Modifier, items: List<PermissionRequestInfoState.Item>) {
    val dimens = LocalDimens.current
    // spacedBy puts grid5 only between rows. For example, three items get two gaps and nothing
    // before the first row or after the last.
    Column(modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimens.grid5),
        horizontalAlignment = Alignment.Start) {
        // The index from forEachIndexed is discarded, so each item is drawn the same way whatever
        // its position.
        items.forEachIndexed { _, item ->
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {

                // Item icons are tinted with the disabled primary colour, so their own colours are
                // replaced by one theme tone. They have a fixed size of grid6.
                Image(painter = painterResource(item.image),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(disabledPrimary(MaterialTheme.colors)),
                    modifier = Modifier.size(dimens.grid6))

                // A grid3 spacer separates the icon from its text column.
                Spacer(modifier = Modifier.width(dimens.grid3))

                Column(modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {

                    Text(modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimens.grid1),
                        text = item.title,
                        style = MaterialTheme.typography.body2)

                    // A null subtitle becomes an empty string, so the second Text is still
                    // composed and every row has the same structure.
                    val itemText = item.subtitle ?:  ""
                    Text(modifier = Modifier.fillMaxWidth(), text = itemText,
                        style = MaterialTheme.typography.body2,
                        color = secondaryText(MaterialTheme.colors))
                }
            }
        }
    }
}

/**
 * This body matches drawItemsPortrait line for line, so a change to one item layout has to be
 * copied to the other.
 */
@Composable
fun drawItemsLandscape(modifier: Modifier, items: List<PermissionRequestInfoState.Item>) {
    val dimens = LocalDimens.current
    Column(modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(dimens.grid5),
        horizontalAlignment = Alignment.Start) {
        items.forEachIndexed { _, item ->
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {

                Image(painter = painterResource(item.image),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(disabledPrimary(MaterialTheme.colors)),
                    modifier = Modifier.size(dimens.grid6))

                Spacer(modifier = Modifier.width(dimens.grid3))

                Column(modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {

                    Text(modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = dimens.grid1),
                        text = item.title,
                        style = MaterialTheme.typography.body2)

                    // A null subtitle is handled here the same way as in the portrait list.
                    val itemText = item.subtitle ?:  ""
                    Text(modifier = Modifier.fillMaxWidth(), text = itemText,
                        style = MaterialTheme.typography.body2,
                        color = secondaryText(MaterialTheme.colors))
                }
            }
        }
    }
}

// Preview helper

@Composable
fun drawPreview() {
    // AppTheme is given true and wraps an empty Surface, so this function draws only the themed
    // background.
    AppTheme(true) {
        Surface {
        }
    }
}

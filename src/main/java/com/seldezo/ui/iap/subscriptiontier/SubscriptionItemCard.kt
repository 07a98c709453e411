/*
 * Draws one subscription option as a rounded Material Surface that shows content supplied by the
 * caller. Elevation, border, background color and click handling pass straight through to the
 * Surface, and the corner radius comes from the theme dimensions. A preview shows the card in a
 * highlighted style around work-tier content.
 */
package com.seldezo.ui.iap.subscriptiontier

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.seldezo.ui.contacts.ui.WorkSubscriptionTiersScreenUiState
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.buttonSolidOrange
import com.seldezo.ui.theme.upgradeButton

/**
 * A card component to represent one subscription option.
 *
 * @param modifier  Optional modifier
 * @param elevation  Card elevation
 * @param border  Card border
 * @param backgroundColor  Card background color
 * @param content  Card content
 * @param onClick  Optional on-click handler
 */
@Composable
fun SubscriptionItemCard(
    modifier: Modifier = Modifier,
    elevation: Dp = 0.dp,
    border: BorderStroke? = null,
    backgroundColor: Color,
    content: @Composable () -> Unit,
    onClick: () -> Unit = { },
) {
    // The Surface overload that takes onClick makes the whole card clickable. With the default
    // empty lambda, the card still reacts to taps but does nothing.
    Surface(
        onClick = onClick,
        modifier = modifier,
        elevation = elevation,
        color = backgroundColor,
        border = border,
        shape = RoundedCornerShape(LocalDimens.current.grid1 + LocalDimens.current.spaceXXSmall)
    ) {
        // Content is laid out inside the Surface and clipped to its rounded shape.
        content()
    }
}

/**
 * Only renders in the IDE preview; it is not used at runtime.
 */
@Preview
@Composable
fun SubscriptionItemCardSelectablePreview() {
    // The preview reads its dimensions from the current LocalDimens, so it matches the spacing the
    // theme supplies.
    val dimens = LocalDimens.current
    // Shows the card highlighted, with a spaceXXSmall-wide orange border and default2 elevation.
    // Its onClick is left at the no-op default.
    SubscriptionItemCard(
        elevation = dimens.default2,
        border = BorderStroke(dimens.spaceXXSmall, MaterialTheme.colors.buttonSolidOrange),
        backgroundColor = MaterialTheme.colors.upgradeButton,
        content = {
            WorkSubscriptionContent(
                modifier = Modifier.padding(dimens.grid4),
                title = "Work",
                description = "Your private network, management console",
                price = "$5.99",
                priceSuffix = "/month",
                styles = WorkSubscriptionTiersScreenUiState.OwnerActive.workSubscriptionItemStyles(true) { },
            )
        }
    )
}

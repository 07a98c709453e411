/*
 * Renders one work subscription tier as a clickable card. The screen state supplies elevation,
 * container colour, border and text styles, and the caller supplies the texts and the highlighted
 * flag. SubscriptionItemCard draws the frame, and WorkSubscriptionContent fills it with the title,
 * optional badge, price with suffix and description.
 */
package com.seldezo.ui.iap.subscriptiontier

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.seldezo.ui.contacts.ui.WorkSubscriptionTiersScreenUiState
import com.seldezo.ui.theme.LocalDimens

/**
 * The same onClick is given to the card and, through the item styles, as the subscribe action, so
 * either tap runs one callback; with no badge given it stays null.
 */
@Composable
fun SeldezoWorkCoreSubscriptionItemCard(
    modifier: Modifier = Modifier,
    state: WorkSubscriptionTiersScreenUiState,
    title: String,
    badge: String? = null,
    price: String,
    description: String,
    priceSuffix: String,
    highlighted: Boolean,
    onClick: () -> Unit,
) {
    val dimens = LocalDimens.current
    // Elevation and container colour depend only on state, so a highlighted card differs from a
    // plain one only through its border and text styles.
    val elevation = state.cardElevation()
    val containerColor = state.cardContainerColor()
    val border = state.cardBorder(highlighted)

    SubscriptionItemCard(
        modifier = modifier,
        elevation = elevation,
        border = border,
        backgroundColor = containerColor,
        onClick = onClick,
        content = {
            WorkSubscriptionContent(
                modifier = Modifier.padding(
                    horizontal = dimens.grid6,
                    vertical = dimens.grid4,
                ),
                title = title,
                badge = badge,
                price = price,
                priceSuffix = priceSuffix,
                description = description,
                styles = state.workSubscriptionItemStyles(
                    highlighted = highlighted,
                    onSubscribeClick = onClick,
                ),
            )
        },
    )
}

/**
 * The light and dark previews show a highlighted card under the owner-active state, with no badge.
 */
@Composable
@PreviewLightDark
fun SeldezoWorkCoreSubscriptionItemCardPreview() {
    SeldezoWorkCoreSubscriptionItemCard(
        state = WorkSubscriptionTiersScreenUiState.OwnerActive,
        title = "Core",
        price = "$5.99",
        description = "The best subscription plan for your team",
        priceSuffix = "per user/month",
        highlighted = true,
        onClick = { },
    )
}

@Composable
@PreviewLightDark
fun SeldezoWorkCoreSubscriptionItemCardNonAdminPreview() {
    // The card matches the owner preview except for the non-owner state, so any visible difference
    // comes from the state-derived styling.
    SeldezoWorkCoreSubscriptionItemCard(
        state = WorkSubscriptionTiersScreenUiState.NonOwnerActive,
        title = "Core",
        price = "$5.99",
        description = "The best subscription plan for your team",
        priceSuffix = "per user/month",
        highlighted = true,
        onClick = { },
    )
}

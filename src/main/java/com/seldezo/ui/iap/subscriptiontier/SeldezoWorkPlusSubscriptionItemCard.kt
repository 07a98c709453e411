/*
 * Renders a work subscription tier card whose elevation, colour, border and text styles come from
 * the screen state. The caller supplies the texts and the highlighted flag, and the content is
 * inset by the theme's grid dimensions.
 */
package com.seldezo.ui.iap.subscriptiontier

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.seldezo.ui.contacts.ui.WorkSubscriptionTiersScreenUiState
import com.seldezo.ui.theme.LocalDimens

/**
 * One onClick serves both as the card's click handler and as the subscribe action inside the
 * content.
 */
@Composable
fun SeldezoWorkPlusSubscriptionItemCard(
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
    val elevation = state.cardElevation()
    val containerColor = state.cardContainerColor()
    // Only the border and the item styles vary with highlighted; elevation and colour come from
    // state alone.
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

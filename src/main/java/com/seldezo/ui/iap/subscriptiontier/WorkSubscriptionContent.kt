package com.seldezo.ui.iap.subscriptiontier

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.seldezo.ui.contacts.ui.WorkSubscriptionTiersScreenUiState
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.buttonSolidOrange
import com.seldezo.ui.theme.listDivider
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorSecondary
import com.seldezo.ui.theme.upgradeButton
import com.seldezo.ui.theme.upgradeScreenBackground

/** How one plan is drawn: its texts, and whether tapping it subscribes. */
data class WorkSubscriptionItemStyles(
    val titleStyle: TextStyle,
    val priceStyle: TextStyle,
    val descriptionStyle: TextStyle,
    val titleColor: Color,
    val textColor: Color,
    val badgeColor: Color,
    val onSubscribeClick: (() -> Unit)?,
)

/** Only the owner's cards are raised; the others are flat. */
@Composable
fun WorkSubscriptionTiersScreenUiState.cardElevation(): Dp =
    if (this is WorkSubscriptionTiersScreenUiState.NonOwnerActive) LocalDimens.current.default else LocalDimens.current.default2

@Composable
fun WorkSubscriptionTiersScreenUiState.cardContainerColor(): Color =
    if (this is WorkSubscriptionTiersScreenUiState.NonOwnerActive) MaterialTheme.colors.upgradeScreenBackground else MaterialTheme.colors.upgradeButton

/** The chosen plan has an orange frame. */
@Composable
fun WorkSubscriptionTiersScreenUiState.cardBorder(highlighted: Boolean): BorderStroke =
    if (highlighted) {
        BorderStroke(LocalDimens.current.spaceXXSmall, MaterialTheme.colors.buttonSolidOrange)
    } else {
        BorderStroke(LocalDimens.current.default2, MaterialTheme.colors.listDivider)
    }

/** Someone who isn't the owner sees the plans but can't subscribe from them. */
@Composable
fun WorkSubscriptionTiersScreenUiState.workSubscriptionItemStyles(
    highlighted: Boolean,
    onSubscribeClick: () -> Unit,
): WorkSubscriptionItemStyles {
    val typography = MaterialTheme.typography
    val owner = this !is WorkSubscriptionTiersScreenUiState.NonOwnerActive
    return WorkSubscriptionItemStyles(
        titleStyle = typography.h6.copy(fontWeight = if (highlighted) FontWeight.Bold else FontWeight.Medium),
        priceStyle = typography.h5.copy(fontWeight = FontWeight.Bold),
        descriptionStyle = typography.body2,
        titleColor = MaterialTheme.colors.textColorPrimary,
        textColor = MaterialTheme.colors.textColorSecondary,
        badgeColor = MaterialTheme.colors.buttonSolidOrange,
        onSubscribeClick = if (owner) onSubscribeClick else null,
    )
}

/** The texts of one plan: name and badge, price with its period, and what it offers. */
@Composable
fun WorkSubscriptionContent(
    modifier: Modifier = Modifier,
    title: String,
    badge: String? = null,
    price: String,
    priceSuffix: String,
    description: String,
    styles: WorkSubscriptionItemStyles,
) {
    val dimens = LocalDimens.current
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(dimens.grid1)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = title, style = styles.titleStyle, color = styles.titleColor)
            if (!badge.isNullOrEmpty()) {
                Text(
                    text = badge,
                    modifier = Modifier
                        .padding(start = dimens.grid2)
                        .background(styles.badgeColor, RoundedCornerShape(dimens.grid1))
                        .padding(horizontal = dimens.grid1),
                    style = MaterialTheme.typography.caption,
                    color = Color.White,
                )
            }
        }
        Row(verticalAlignment = Alignment.Bottom) {
            Text(text = price, style = styles.priceStyle, color = styles.titleColor)
            Text(
                text = priceSuffix,
                modifier = Modifier.padding(start = dimens.grid1),
                style = styles.descriptionStyle,
                color = styles.textColor,
            )
        }
        Text(text = description, style = styles.descriptionStyle, color = styles.textColor)
    }
}

/** The number of seats to buy, chosen from [options]; [onTierToggle] tells when the list opens or closes. */
@Composable
fun seatOptionsSelector(
    selectedSeats: Int,
    options: List<Int>,
    label: String,
    onSeatSelected: (Int) -> Unit,
    onTierToggle: (Boolean) -> Unit = {},
) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = {
            expanded = true
            onTierToggle(true)
        }) {
            Text(
                text = if (label.isEmpty()) "$selectedSeats" else "$selectedSeats $label",
                color = MaterialTheme.colors.textColorPrimary,
            )
        }
        DropdownMenu(expanded = expanded, onDismissRequest = {
            expanded = false
            onTierToggle(false)
        }) {
            options.forEach { option ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    onTierToggle(false)
                    onSeatSelected(option)
                }) {
                    Text(text = if (label.isEmpty()) "$option" else "$option $label")
                }
            }
        }
    }
}

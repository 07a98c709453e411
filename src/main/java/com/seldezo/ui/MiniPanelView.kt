/*
 * Renders a compact contact row in Compose from a MiniPanelState: an optional avatar, a
 * fixed-width column of blank text that sets the row's height, the name with an optional status
 * line, and a trailing accessory indicator. The status icon comes from notificationIconFor, and
 * its tint changes only for MESSAGE_ERROR. MiniPanelAccessoryIndicator draws nothing unless its
 * state is an Icon. Otherwise it draws a primary icon and an optional badge through AccessoryIcon,
 * each tinted by accessoryIndicatorTint. A click anywhere on the row, padding included, goes to
 * the caller's onClick.
 */
package com.seldezo.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.seldezo.contacts.ContactInfoText
import com.seldezo.contacts.ContactInfoTextType
import com.seldezo.core.R
import com.seldezo.ui.talk.accessories.AccessoryIconResolver
import com.seldezo.ui.talk.accessories.CompactAccessoryIndicatorState
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.actionBarBackground
import com.seldezo.ui.theme.contactName
import com.seldezo.ui.theme.errorText
import com.seldezo.ui.theme.listDivider
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textAlert
import com.seldezo.ui.theme.textColorSecondary

/**
 * Displays the mini-panel as a single contact row; nothing is shown unless the state is marked as shown.
 */
@Composable
fun MiniPanelView(
    state: MiniPanelState,
    indicatorState: CompactAccessoryIndicatorState = CompactAccessoryIndicatorState.None,
    onClick: () -> Unit,
) {
    // The early return comes before AppTheme, so a hidden state emits no divider and no row and
    // takes up no layout space.
    if (!state.visible) return
    AppTheme {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The divider sits above the row, outside its background and click area.
            HorizontalDivider(color = MaterialTheme.colors.listDivider)
            // Background and combinedClickable come before padding in the chain, so the vertical
            // padding is also coloured and clickable. IntrinsicSize.Min fixes the row's height to
            // what its children need, and the CenterVertically children are centred within that
            // height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(MaterialTheme.colors.actionBarBackground)
                    .height(IntrinsicSize.Min)
                    .combinedClickable(onClick = onClick)
                    .padding(
                        vertical = dimensionResource(R.dimen.contact_vertical_padding_portrait_large),
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                val extraLargePadding = dimensionResource(R.dimen.extra_large_padding)
                val iconBitmap = state.icon
                // Without a bitmap there is no avatar or start padding, and the blank column
                // begins at the row's start edge.
                if (iconBitmap != null) {
                    val profileSize = dimensionResource(com.seldezo.R.dimen.actionbar_profile_size)
                    Image(
                        bitmap = iconBitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = extraLargePadding)
                            .size(profileSize),
                    )
                }
                // This column is always laid out at width textColumnWidth, so it also acts as a
                // horizontal gap before the visible text. Its two blank lines use the name style
                // and body2 with the same top padding as the real status row. That gives the row a
                // stable height, both with and without a status line.
                val textColumnWidth = dimensionResource(R.dimen.grid3)
                val smallVerticalPadding = dimensionResource(R.dimen.contact_text_vertical_margin)

                val nameStyle = MaterialTheme.typography.contactName
                Column(
                    modifier = Modifier
                        .width(textColumnWidth)
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Extra lines to ensure the initial height is correct.
                    Text(
                        text = " ",
                        style = nameStyle,
                    )
                    Text(
                        text = " ",
                        modifier = Modifier.padding(top = smallVerticalPadding),
                        style = MaterialTheme.typography.body2,
                    )
                }
                // weight(1f) gives this column only the width left after the avatar, the blank
                // column and the indicator are measured. A long name therefore ellipsizes instead
                // of pushing the indicator off the row.
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .align(Alignment.CenterVertically)
                        .weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A null name becomes an empty string, so a line is still laid out in the name
                    // style.
                    Text(
                        text = state.name ?: "",
                        color = MaterialTheme.colors.onPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = nameStyle,
                    )
                    val status = state.status
                    // With no status, this column holds only the name and is centred vertically
                    // against the height set by the blank column.
                    if (status != null) {
                        Row(
                            modifier = Modifier
                                .padding(top = smallVerticalPadding)
                                .wrapContentHeight()
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Types outside the list in notificationIconFor, and a null type, give
                            // no icon, so only the text is shown.
                            val icon = notificationIconFor(status.type)
                            if (icon != null) {
                                val iconSize = dimensionResource(com.seldezo.R.dimen.list_item_text)
                                val iconEndPadding = dimensionResource(R.dimen.contact_text_horizontal_margin)
                                // MESSAGE_ERROR is the only type tinted with errorText. For
                                // example, MESSAGE_SENT gets ic_message_sent_notif tinted with
                                // secondaryText.
                                val iconTint = if (status.type == ContactInfoTextType.MESSAGE_ERROR) {
                                    MaterialTheme.colors.errorText
                                } else {
                                    MaterialTheme.colors.secondaryText
                                }
                                Image(
                                    painter = painterResource(icon),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(end = iconEndPadding)
                                        .size(iconSize),
                                    colorFilter = ColorFilter.tint(iconTint),
                                )
                            }
                            // A null text leaves just the icon, or an empty padded row if the type
                            // has no icon either.
                            status.text?.let { statusText ->
                                Text(
                                    text = statusText,
                                    color = MaterialTheme.colors.secondaryText,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = MaterialTheme.typography.body2,
                                )
                            }
                        }
                    }
                }
                // Because it follows the weighted column, the indicator always sits at the row's
                // end. It adds nothing when indicatorState is not an Icon, the default None
                // included.
                MiniPanelAccessoryIndicator(
                    state = indicatorState,
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }
        }
    }
}

/**
 * Draws the trailing accessory icons, padded on both sides by extra_large_padding. When the state
 * is not CompactAccessoryIndicatorState.Icon it returns before emitting anything, so it takes no
 * space.
 */
@Composable
private fun MiniPanelAccessoryIndicator(
    state: CompactAccessoryIndicatorState,
    modifier: Modifier,
) {
    if (state !is CompactAccessoryIndicatorState.Icon) return

    val iconSize = dimensionResource(com.seldezo.R.dimen.button_icon_size)
    val horizontalPadding = dimensionResource(R.dimen.extra_large_padding)
    val iconSpacing = dimensionResource(R.dimen.contact_text_horizontal_margin)
    val contentDescription = state.contentDescription
    Row(
        modifier = modifier
            .padding(start = horizontalPadding, end = horizontalPadding)
            .then(
                if (contentDescription != null) {
                    // The description goes on the whole Row while each Image has a null
                    // description. Accessibility services then read the indicator as one item
                    // instead of per icon.
                    Modifier.semantics { this.contentDescription = contentDescription }
                } else {
                    Modifier
                },
            ),
        horizontalArrangement = Arrangement.spacedBy(iconSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The primary icon is always drawn. The badge, if present, follows it, separated by
        // contact_text_horizontal_margin through spacedBy. Both icons use the same
        // button_icon_size.
        AccessoryIcon(state.primary, iconSize)
        state.badge?.let {
            AccessoryIcon(it, iconSize)
        }
    }
}

/**
 * Draws one accessory drawable at the given square size, tinted by its treatment. It has no
 * content description, because MiniPanelAccessoryIndicator supplies the description on the
 * containing Row.
 */
@Composable
private fun AccessoryIcon(
    icon: AccessoryIconResolver.AccessoryIcon,
    size: Dp,
) {
    Image(
        painter = painterResource(icon.drawableRes),
        contentDescription = null,
        modifier = Modifier.size(size),
        colorFilter = ColorFilter.tint(accessoryIndicatorTint(icon.treatment)),
    )
}

/**
 * Maps a treatment to a theme colour. NORMAL and MUTED share textColorSecondary, so they look the
 * same here, and only ALERT uses textAlert.
 */
@Composable
private fun accessoryIndicatorTint(treatment: AccessoryIconResolver.Treatment): Color {
    // This when is an expression with no else branch, so each treatment value must be handled here
    // or the code will not compile.
    return when (treatment) {
        AccessoryIconResolver.Treatment.NORMAL,
        AccessoryIconResolver.Treatment.MUTED,
        -> MaterialTheme.colors.textColorSecondary
        AccessoryIconResolver.Treatment.ALERT -> MaterialTheme.colors.textAlert
    }
}

/**
 * Gets the drawable resource of the notification icon for a contact info type.
 */
fun notificationIconFor(type: ContactInfoTextType?): Int? =
    when (type) {
        // Returns a drawable resource id from the com.seldezo R class, not the core one.
        // USER_COUNT and the listed MESSAGE_* types have icons. Any other type, and null, falls to
        // else and returns null.
        ContactInfoTextType.USER_COUNT -> com.seldezo.R.drawable.ic_person_notif
        ContactInfoTextType.MESSAGE_ERROR -> com.seldezo.R.drawable.ic_error_notif
        ContactInfoTextType.MESSAGE_INCOMING -> com.seldezo.R.drawable.ic_message_incoming_notif
        ContactInfoTextType.MESSAGE_OUTGOING -> com.seldezo.R.drawable.ic_message_outgoing_notif
        ContactInfoTextType.MESSAGE_SENT -> com.seldezo.R.drawable.ic_message_sent_notif
        ContactInfoTextType.MESSAGE_UPLOADING -> com.seldezo.R.drawable.ic_message_uploading_notif
        ContactInfoTextType.MESSAGE_UPLOADED -> com.seldezo.R.drawable.ic_message_uploaded_notif
        ContactInfoTextType.MESSAGE_DOWNLOADING -> com.seldezo.R.drawable.ic_message_downloading_notif
        else -> null
    }

/**
 * The preview forces the light theme and supplies a MESSAGE_ERROR status. It shows the error icon
 * tinted with errorText beside the text "Error", with no avatar and no accessory indicator.
 */
@LightThemeWidgetPreview
@Composable
fun MiniPanelViewPreview() {
    AppTheme(false) {
        MiniPanelView(MiniPanelState(visible = true, name = "Sample Contact", status = ContactInfoText("Error", ContactInfoTextType.MESSAGE_ERROR))) {}
    }
}

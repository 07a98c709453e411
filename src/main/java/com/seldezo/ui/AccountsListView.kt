/*
 * Renders account rows and their group headers as a lazy Compose list, or a centered message when
 * there are no items. AccountsListView walks the items by position, turning each AccountItem into
 * an AccountItemView and each AccountGroupItem into a ListSection header. It passes that position
 * back through onClick and onLongClick, so the caller looks up the tapped entry by index.
 * AccountItemView hosts Android views through AndroidView: a circular profile image and, when the
 * item asks for it, a lock icon sized to the body text. A divider is drawn under a row only when
 * the next entry is also an account, so the last row before a header or the end of the list has
 * none.
 */
package com.seldezo.ui

import android.widget.ImageView
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.components.ListSection
import com.seldezo.ui.theme.listDivider
import com.seldezo.ui.theme.secondaryText
import com.seldezo.util.ThemeHelper
import kotlin.math.roundToInt

/**
 * Shows the accounts and their group headers in a lazy list, or [emptyText]
 * centered when the list is empty.
 */
@Composable
fun AccountsListView(
    list: List<AccountListItem>, loader: ImageLoader, emptyText: String?,
    spacing: Int,
    onClick: (Int) -> Unit,
    onLongClick: (Int) -> Unit
) {
    // Both the list branch and the empty-message branch are drawn inside AppTheme.
    AppTheme {
        // An empty list shows only the emptyText message, so neither the bottom spacer nor the
        // list padding appears.
        if (list.isNotEmpty()) {
            // The bottom padding comes after the last entry, including after the optional spacer
            // item.
            LazyColumn(contentPadding = PaddingValues(bottom = LocalDimens.current.listPaddingBottom)) {
                // Items are addressed by position, and headers count toward it. In the preview,
                // tapping the first account reports index 1, because its group header sits at
                // index 0.
                items(list.size) { index ->
                    when (val item = list[index]) {
                        is AccountItem -> {
                            // getOrNull returns null past the end, so the final entry gets no
                            // divider. A following AccountGroupItem also turns the divider off,
                            // because it is not an AccountItem.
                            val next = list.getOrNull(index + 1)
                            AccountItemView(
                                item = item, loader = loader, onClick = { onClick(index) },
                                onLongClick = { onLongClick(index) },
                                showDivider = next != null && next is AccountItem
                            )
                        }
                        is AccountGroupItem -> {
                            // A nonzero nameId takes the header text from a string resource. A
                            // zero id falls back to the plain name field.
                            ListSection(text = if (item.nameId != 0) stringResource(item.nameId) else item.name)
                        }
                    }
                }
                // spacing is in pixels and is turned back into dp with the current density. A
                // spacing of zero or below adds no extra item. For example, the preview's 4 dp at
                // density 2.0 arrives as 8 px and is drawn as 4 dp again.
                if (spacing > 0) {
                    item {
                        Spacer(
                            Modifier.height(
                                with(LocalDensity.current) {
                                    spacing.toDp()
                                }
                            )
                        )
                    }
                }
            }
        } else {
            // The Box fills the whole area, and the Text's own align(Center) overrides the box's
            // TopStart alignment, so the message sits in the middle.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // A null emptyText still lays out a Text, just with no characters.
                Text(
                    text = emptyText ?: "", modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colors.secondaryText,
                    style = MaterialTheme.typography.body2,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

@Composable
fun AccountItemView(
    item: AccountItem, loader: ImageLoader, onClick: () -> Unit, onLongClick: () -> Unit,
    showDivider: Boolean
) {
    // Read once here and used for the profile icon's padding and size and for the radio button's
    // size.
    val dimens = LocalDimens.current

    // IntrinsicSize.Min gives the row a definite height, so the inner weighted Row can fill it and
    // the divider lands at the bottom. The click handlers cover the whole row, image and lock
    // included.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // factory builds the circular view once. update runs after creation and again on
        // recomposition, so the image follows whichever item this row currently shows.
        AndroidView(
            factory = { context ->
                ProfileImageView(context).apply {
                    setCircular(true)
                }
            },
            modifier = Modifier
                .padding(horizontal = dimens.iconPaddingHorizontal, vertical = dimens.iconPaddingVertical)
                .size(dimens.iconSize)
                .align(Alignment.CenterVertically),
            update = { view ->
                view.setOnlyTileIcon(item.profileImage, null)
            }
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives this Row all the column height the divider does not use, which
            // keeps the divider at the bottom edge.
            Row(
                modifier = Modifier
                    .weight(1f)
            ) {
                // This text column takes all the width left over by the lock and radio button,
                // which keep their fixed sizes at the end of the row.
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                ) {
                    Text(
                        text = item.displayName,
                        color = MaterialTheme.colors.onPrimary,
                        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Bold)
                    )
                    // Without secondaryInfo the row shows only the bold display name.
                    item.secondaryInfo?.let {
                        Text(
                            text = it,
                            color = MaterialTheme.colors.secondaryText,
                            style = MaterialTheme.typography.body2,
                        )
                    }
                }

                if (item.showLock) {
                    // The lock drawable's pixel size equals the body2 font size, so the icon
                    // matches the text height. For example, 14 sp at density 3 and font scale 1
                    // gives 42 px, and toInt truncates any fraction.
                    val size = with(LocalDensity.current) {
                        MaterialTheme.typography.body2.fontSize.toPx()
                    }
                    // The tint is a color state list taken from Android resources and chosen by
                    // ThemeHelper's light or dark check, not from the Compose colors.
                    val isLight = ThemeHelper.isLightTheme(LocalContext.current)
                    val tint = LocalContext.current.getColorStateList(
                        if (isLight) R.color.text_secondary_light else R.color.text_secondary_dark
                    )
                    AndroidView(
                        factory = {
                            ImageViewEx(it).apply {
                                // CENTER keeps the drawable at its own pixel size inside the
                                // larger box set by the dimension resource, without scaling it up.
                                scaleType = ImageView.ScaleType.CENTER
                            }
                        },
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .size(dimensionResource(id = com.seldezo.core.R.dimen.contact_button_size_portrait_medium)),
                        update = { view ->
                            view.setImageDrawable(
                                SettingsHelper.getSmallLockedDrawable(
                                    loader,
                                    size.toInt(),
                                    tint
                                )
                            )
                        }
                    )
                }

                // This radio button only displays a marker. It is always selected, and because
                // onClick is null, taps go to the row's combinedClickable.
                if (item.showRadioButton) {
                    RadioButton(
                        selected = true,
                        onClick = null,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .size(dimens.iconSize),
                        colors = RadioButtonDefaults.colors(
                            selectedColor = MaterialTheme.colors.secondaryVariant,
                        )
                    )
                }
            }

            // showDivider is decided by the caller from the following list entry.
            if (showDivider) {
                HorizontalDivider(color = MaterialTheme.colors.listDivider)
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun AccountListItemPreview() {
    AppTheme(maxTextSizeEnabled = false) {
        // remember keeps the sample list across preview recompositions. The list mixes headers and
        // accounts so that the rows ending a group show no divider.
        val list = remember {
            listOf(
                AccountGroupItem(R.string.underline_accounts),
                AccountItem(
                    profileImage = null,
                    displayName = "Sample Agency",
                    secondaryInfo = "Sample Agency",
                    showRadioButton = true,
                ),
                AccountGroupItem(R.string.underline_networks),
                AccountItem(
                    profileImage = null,
                    displayName = "Example Networks",
                    secondaryInfo = "Example Networks",
                    showRadioButton = false,
                ),
                AccountItem(
                    profileImage = null,
                    displayName = "Sample Agency",
                    secondaryInfo = "Sample Agency",
                    showRadioButton = false,
                    showLock = true
                ),
                AccountItem(
                    profileImage = null,
                    displayName = "Demo Logistics",
                    secondaryInfo = "Demo Logistics",
                    showRadioButton = false,
                ),
                AccountItem(
                    profileImage = null,
                    displayName = "Acme Retail",
                    secondaryInfo = "Acme Retail",
                    showRadioButton = false,
                    showLock = true
                ),
                AccountGroupItem(R.string.underline_standalone_channels),
                AccountItem(
                    profileImage = null,
                    displayName = "Sample Agency",
                    secondaryInfo = "Sample Agency",
                    showRadioButton = false
                ),
            )
        }
        val loader = previewImageLoader
        val density = LocalDensity.current
        // The spacer height is recomputed only when density changes. roundToInt rounds 4 dp to
        // whole pixels, so density 2.625 gives 10.5, which rounds to 11.
        val spacing = remember(density) {
            with(density) {
                4.dp.toPx().roundToInt()
            }
        }
        // emptyText is supplied but not shown here, since the sample list is never empty.
        AccountsListView(
            list = list,
            loader = loader,
            onClick = {},
            onLongClick = {},
            spacing = spacing,
            emptyText = "Select account",
        )
    }
}

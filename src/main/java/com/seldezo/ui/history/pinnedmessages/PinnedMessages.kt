/*
 * Draws a clickable header for pinned messages: a column of position bars, a pin icon, and the
 * pinned message whose id equals lastPlayedId, with its sender, text and an optional thumbnail.
 * The list and lastPlayedId flow from the public header into the content, which turns the id into
 * an index that drives both the highlighted bar and the item slot. The content remembers the index
 * it showed last, and SideEffect updates it after each composition, so the next pass can tell
 * whether an item is or was just visible and whether to slide. Thumbnails come from the caller's
 * bitmapProvider and are loaded asynchronously, then drawn once a bitmap arrives.
 */
package com.seldezo.ui.history.pinnedmessages

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import com.seldezo.R
import com.seldezo.client.history.HistoryItemImage
import com.seldezo.client.history.HistoryItemLocation
import com.seldezo.core.Logger
import com.seldezo.crypto.CryptoImpl
import com.seldezo.history.HistoryItem
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.controlPanelBackground
import com.seldezo.ui.theme.indicatorNotSelected
import com.seldezo.ui.theme.indicatorSelected
import com.seldezo.ui.theme.textColorSecondary
import com.seldezo.ui.theme.textColorTertiary
import com.seldezo.ui.theme.title2
import com.seldezo.ui.theme.AppTheme
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

/**
 * The theme is flipped from isDarkTheme, and the whole header is one Surface, so a tap anywhere,
 * bars and icon included, calls onSelect without saying which item was shown.
 */
@Composable
fun PinnedMessagesHeader(
    list: List<PinnedMessageDisplayItem>,
    isDarkTheme: Boolean,
    lastPlayedId: String? = null,
    onSelect: () -> Unit,
    bitmapProvider: (item: HistoryItem) -> Bitmap?,
) {
    AppTheme(isLight = !isDarkTheme) {
        Surface(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(), onClick = onSelect) {
            PinnedMessagesContent(list, lastPlayedId, bitmapProvider)
        }
    }
}

@Composable
private fun PinnedMessagesContent(
    list: List<PinnedMessageDisplayItem>,
    lastPlayedId: String?,
    bitmapProvider: (item: HistoryItem) -> Bitmap?
) {
    val dimens = LocalDimens.current
    // Becomes -1 for an empty list or when no messageId equals lastPlayedId; then no bar is
    // highlighted and no item is drawn.
    val selectedIndex = list.indexOfFirst { it.messageId == lastPlayedId }
    // Index shown by the previous composition; kept in a mutable holder so that updating it causes no recomposition.
    val currentIndexState = remember { mutableStateOf(AtomicInteger(-1)) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .heightIn(min = dimens.headerMinHeight)
            .background(controlPanelBackground(MaterialTheme.colors))
            .padding(start = dimens.headerStartPadding, end = dimens.headerEndPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Receives the same index as the item slot, so the highlighted bar and the shown message
        // always refer to the same list position.
        Indicators(list, selectedIndex)
        Icon(
            painter = painterResource(R.drawable.ic_pin),
            contentDescription = null,
            modifier = Modifier
                .padding(top = dimens.headerEndPadding, start = dimens.pinIconStartPadding)
                .size(dimens.pinIconSize)
        )
        // This reads the index of the previous composition, because SideEffect below only updates
        // it after this composition is applied. On the first composition it is still -1.
        val previousIndex = currentIndexState.value.get()
        // The animated branch stays composed while an index is or was just shown, so it sees each
        // change and slides. Its first composition shows the item without a slide.
        PinnedItems(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = dimens.headerMinHeight)
                .padding(start = dimens.headerEndPadding),
            list = list,
            index = selectedIndex,
            animate = selectedIndex >= 0 || previousIndex >= 0,
            bitmapProvider = bitmapProvider,
        )
    }
    // Record the shown index once the composition is applied, so that the next change of it is animated.
    SideEffect { currentIndexState.value.set(selectedIndex) }
}

/**
 * Bars are drawn only for two or more items; with one or none the column stays empty but still
 * takes indicatorWidth by headerMinHeight, keeping the icon in place. Each bar has weight 1, so
 * the bars share the padded height equally after the spacers: three items give three equal bars
 * and two gaps.
 */
@Composable
private fun Indicators(
    list: List<PinnedMessageDisplayItem>,
    pinnedItemIndex: Int,
) {
    val dimens = LocalDimens.current
    Column(
        modifier = Modifier
            .width(dimens.indicatorWidth)
            .height(dimens.headerMinHeight)
            .padding(vertical = dimens.headerStartPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        if (list.size > 1) {
            list.forEachIndexed { index, item ->
                val color = if (index == pinnedItemIndex) {
                    indicatorSelected(MaterialTheme.colors)
                } else {
                    indicatorNotSelected(MaterialTheme.colors)
                }
                Box(
                    modifier = Modifier
                        .weight(1.0f)
                        .fillMaxWidth()
                        .background(
                            color = color,
                            shape = RoundedCornerShape(dimens.indicatorCornerRadius),
                        )
                )
                // No spacer follows the last bar, so n bars get n - 1 gaps, each as tall as a bar
                // is wide.
                if (index < list.size - 1) {
                    Spacer(modifier = Modifier.height(dimens.indicatorWidth))
                }
            }
        }
    }
}

/**
 * Chooses between an animated slot, which slides when the index changes, and a plain slot; both
 * look the item up with getOrNull, so a negative or too-large index draws nothing instead of
 * throwing.
 */
@Composable
private fun PinnedItems(
    modifier: Modifier,
    list: List<PinnedMessageDisplayItem>,
    index: Int,
    animate: Boolean,
    bitmapProvider: (HistoryItem) -> Bitmap?,
) {
    if (animate) {
        // The direction follows the index: going from 1 to 2, the new item enters from one full
        // height below and the old one leaves upward by its own height; going from 2 to 1 both
        // move the other way. clip = false lets sliding content draw outside the bounds while the
        // size animates.
        AnimatedContent(
            targetState = index,
            transitionSpec = {
                val diff: (Int) -> Int = if (targetState > initialState) ({ it }) else ({ -it })
                slideInVertically(initialOffsetY = diff) togetherWith slideOutVertically { -diff(it) } using
                    SizeTransform(clip = false)
            }, label = "",
        ) { pinnedItem ->
            val item = list.getOrNull(pinnedItem)
            // When the target is -1 the new content is empty, so the old item slides out with
            // nothing replacing it; the caller keeps animate true during the pass where the index
            // turns -1 so that this exit can play.
            if (item != null) {
                PinnedItem(modifier, item, bitmapProvider)
            }
        }
    } else {
        val item = list.getOrNull(index)
        if (item != null) {
            PinnedItem(modifier, item, bitmapProvider)
        }
    }
}

/**
 * The text column takes all the width left beside the thumbnail through weight 1, so a long sender
 * or text is cut to one line with an ellipsis instead of pushing the image off the row.
 */
@Composable
private fun PinnedItem(
    modifier: Modifier,
    item: PinnedMessageDisplayItem,
    bitmapProvider: (HistoryItem) -> Bitmap?,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Column(Modifier.weight(1.0f), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Center) {
            // A null sender drops the title line, and the text column, centred vertically, holds
            // only the text line.
            item.sender?.let {
                Text(text = it, overflow = TextOverflow.Ellipsis, maxLines = 1, style = title2(MaterialTheme.typography))
            }
            item.textDisplay?.let {
                // IntrinsicSize.Min sizes this row to the minimal intrinsic height of its content,
                // which gives the divider's fillMaxHeight the text's height to match instead of an
                // unbounded one.
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // isItalic changes both the color, tertiary instead of secondary, and the font
                    // style; the divider is drawn in the same color as the text.
                    val color = if (item.isItalic) {
                        textColorTertiary(MaterialTheme.colors)
                    } else {
                        textColorSecondary(MaterialTheme.colors)
                    }
                    if (item.showDivider) {
                        val dimens = LocalDimens.current
                        Divider(
                            modifier = Modifier
                                .padding(
                                    top = dimens.indicatorWidth,
                                    end = dimens.headerStartPadding,
                                    bottom = dimens.indicatorWidth
                                )
                                .fillMaxHeight()
                                .width(dimens.indicatorWidth),
                            color = color,
                        )
                    }
                    Text(
                        text = it,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.body2.copy(
                            color = color,
                            fontStyle = if (item.isItalic) FontStyle.Italic else FontStyle.Normal
                        ),
                    )
                }
            }
        }
        // The thumbnail takes a fixed size at the end of the row, and the text column shrinks to
        // leave room for it.
        if (item.showImage) {
            HistoryImage(item.historyItem, bitmapProvider)
        }
    }
}

/**
 * Draws nothing until bitmapProvider has returned a non-null bitmap for the item.
 */
@Composable
fun HistoryImage(
    item: HistoryItem,
    bitmapProvider: (HistoryItem) -> Bitmap?
) {
    val dimens = LocalDimens.current
    // Remembered without keys, so when item changes, the previous bitmap stays on screen until the
    // new load assigns its result; a null result removes the image.
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }
    val scope = rememberCoroutineScope()
    // The bitmap is loaded again only when the item changes.
    LaunchedEffect(item) {
        // The provider is called in a coroutine of the composable's own scope, and writing its
        // result into state triggers the recomposition that draws the image.
        scope.launch {
            bitmapState.value = bitmapProvider(item)
        }
    }
    bitmapState.value?.also {
        // Crop scales the bitmap to fill the fixed thumbnail box and cuts off whatever overflows.
        Image(
            modifier = Modifier.size(dimens.thumbnailWidth, dimens.thumbnailHeight),
            bitmap = it.asImageBitmap(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * One item with lastPlayedId "1", so index 0 is shown and no bars are drawn; the provider returns
 * null, so no thumbnail appears.
 */
@Preview
@Composable
fun PreviewVerticalCarouselView0() {
    val crypto = CryptoImpl(object : Logger {})
    val list = listOf(
        PinnedMessageDisplayItem("1", "Title 1", "Description 1", false, HistoryItemLocation(true, crypto))
    )
    PinnedMessagesHeader(list, false, "1", {}, { null })
}

/**
 * Three items with "2" played, so index 1 is shown and the middle one of three bars is
 * highlighted.
 */
@Preview
@Composable
fun PreviewVerticalCarouselView1() {
    val crypto = CryptoImpl(object : Logger {})
    val list = listOf(
        PinnedMessageDisplayItem("1", "Title 1", "Description 1", false, HistoryItemImage(true, crypto)),
        PinnedMessageDisplayItem("2", "Title 2", "Description 2", false, HistoryItemImage(true, crypto)),
        PinnedMessageDisplayItem("3", "Title 3", "Description 3", false, HistoryItemImage(true, crypto)),
    )
    PinnedMessagesHeader(list, false, "2", {}, { null })
}

/**
 * Dark theme with four items and "3" played, so index 2 is selected and the third of four bars is
 * highlighted; its long description is cut to one line with an ellipsis.
 */
@Preview
@Composable
fun PreviewVerticalCarouselView2() {
    val crypto = CryptoImpl(object : Logger {})
    val list = listOf(
        PinnedMessageDisplayItem("1", "Title 1", "Description 1", false, HistoryItemImage(true, crypto)),
        PinnedMessageDisplayItem("2", "Title 2", "Description 2", false, HistoryItemImage(true, crypto)),
        PinnedMessageDisplayItem(
            "3",
            "Title 3",
            "Description 3 really long text goes here and it'll truncate",
            true,
            HistoryItemImage(true, crypto)
        ),
        PinnedMessageDisplayItem("4", "Title 4", "Description 4", false, HistoryItemImage(true, crypto)),
    )
    PinnedMessagesHeader(list, true, "3", {}, { null })
}

/*
 * Shows a list of composable pages in a horizontal pager that moves to the next page on a fixed
 * interval, wrapping from the last page back to the first, with a row of dot indicators
 * underneath. The pager state sets both the page shown and which dot is highlighted. A coroutine
 * tied to composition moves the pager forward, and it pauses while the pager is being dragged.
 */
package com.seldezo.ui.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.tokenColorPrimary
import com.seldezo.ui.theme.viewBackground
import kotlinx.coroutines.delay

/**
 * Each entry in pages is shown as one pager page; delayMillis is both the wait before the first
 * advance and the wait between advances.
 */
@Composable
fun AutoHorizontalScrollingCarousel(
    pages: List<@Composable () -> Unit>,
    modifier: Modifier = Modifier,
    delayMillis: Long = 3000L,
) {
    val dimens = LocalDimens.current
    val pagerState = rememberPagerState(
        pageCount = { pages.size }
    )
    val interactionSource = remember { MutableInteractionSource() }
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    val isPressed by interactionSource.collectIsPressedAsState()

    // Auto-advance only while the user is not dragging or pressing
    if (!isDragged && !isPressed) {
        // The effect sits inside the condition, so when a drag starts it leaves composition and
        // its loop is cancelled. When the drag ends it is launched again, and the full initial
        // delay runs before the next advance.
        LaunchedEffect(pagerState, interactionSource) {
            delay(delayMillis) // initial delay
            while (true) {
                // This wraps past the end: with 3 pages and current page 2, next is (2 + 1) % 3 =
                // 0. The modulo needs pages to be non-empty.
                val next = (pagerState.currentPage + 1) % pages.size
                // This suspends until the scroll animation finishes, so each delay is counted from
                // the end of the animation.
                pagerState.animateScrollToPage(next)
                delay(delayMillis)
            }
        }
    }

    // The caller's modifier comes after the full-size fill and background, so it applies to the
    // already filled and tinted box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colors.viewBackground)
            .then(modifier),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            HorizontalPager(
                state = pagerState,
                verticalAlignment = Alignment.Top,
            ) { page ->
                pages[page]()
            }

            Spacer(modifier = Modifier.height(dimens.grid1))

            Row(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(dimens.grid4),
                horizontalArrangement = Arrangement.spacedBy(dimens.grid1),
                verticalAlignment = Alignment.Top
            ) {
                // There is one dot per page. The dot whose index equals currentPage gets the
                // primary colour and the rest are light grey.
                repeat(pages.size) { iteration ->
                    val color =
                        if (pagerState.currentPage == iteration) MaterialTheme.colors.tokenColorPrimary else Color.LightGray
                    Box(
                        modifier = Modifier
                            .size(dimens.grid2)
                            .clip(CircleShape)
                            .background(color = color)
                    )
                }
            }
        }
    }
}

/*
 * Renders a dismissible tooltip card: a rounded surface holding a one-line title, a close icon and
 * up to three lines of message, with a triangular pointer drawn beneath it. The public composable
 * reads the dimensions and the section background color once, then passes them down. The card and
 * the pointer are filled with the same color, so they read as one shape. Tapping the close icon
 * calls onDismiss, which defaults to a no-op.
 */
package com.seldezo.ui.channelmanagement

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.seldezo.ui.theme.Dimens
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.sectionBackground
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.title1

/**
 * Stacks the card above the pointer canvas; with End alignment, the pointer hangs from the right
 * side of the card rather than from its center.
 */
@Composable
fun DismissibleTooltip(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    onDismiss: () -> Unit = ::doNothing
) {
    val dimens = LocalDimens.current
    val backgroundColor = sectionBackground(MaterialTheme.colors)
    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        Surface(
            Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(dimens.grid2),
            color = backgroundColor,
            elevation = 0.dp
        ) {
            // Receives the already resolved dimens, so the content padding uses the same grid
            // values as the card shape and the pointer.
            DismissibleTooltipContent(dimens, message, title, onDismiss)
        }
        // The canvas is grid4 square and End-aligned, and the offset moves it left by its own
        // width. Its right edge therefore lands grid4 in from the card's right edge. The offset
        // only moves the drawing, so the Column's measured width is unchanged.
        Canvas(
            Modifier
                .size(dimens.grid4)
                .offset(x = -dimens.grid4, y = 0.dp)) {
            drawPointer(backgroundColor, this)
        }
    }
}

@Composable
private fun DismissibleTooltipContent(
    dimens: Dimens,
    message: String,
    title: String,
    onDismiss: () -> Unit
) {
    Box(
        Modifier.padding(
            start = dimens.grid4,
            top = dimens.grid3,
            end = dimens.grid4,
            bottom = dimens.grid3
        ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A weight of 1f gives the title whatever width the icon leaves. A long title is
                // therefore ellipsized rather than pushing the close icon out of the row.
                Text(
                    text = title,
                    modifier = Modifier
                        .weight(1f),
                    style = title1(MaterialTheme.typography),
                    color = textColorPrimary(MaterialTheme.colors),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Padding comes before clickable, so the grid1 gap beside the icon is not part of
                // the tap target. Aligning to Top overrides the row's vertical centering for the
                // icon only.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Close",
                    modifier = Modifier
                        .align(Alignment.Top)
                        .padding(start = dimens.grid1)
                        .clickable(onClick = { onDismiss() }),
                    tint = textColorPrimary(MaterialTheme.colors)
                )
            }
            Text(
                text = message,
                modifier = Modifier.padding(top = dimens.grid1, end = dimens.grid3),
                style = MaterialTheme.typography.body2,
                color = secondaryText(MaterialTheme.colors),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
    }
}

/**
 * Serves as the default onDismiss, so callers that never dismiss can omit the callback.
 */
private fun doNothing() {}

// Draws the downward-pointing triangle under the tooltip body.
private fun drawPointer(
    sectionBackground: Color,
    scope: DrawScope
) {
    val w = scope.size.width
    val h = scope.size.height
    // Traces the top edge from left to right, then runs to a tip at the horizontal center and 80%
    // of the height. For a 40 by 40 canvas, the tip is at (20, 32), leaving the bottom 8 pixels
    // empty.
    val path = Path().apply {
        moveTo(x = 0f, y = 0f)
        lineTo(x = 1f * w, y = 0f)
        lineTo(x = 0.5f * w, y = 0.8f * h)
        close()
    }
    scope.drawPath(path, sectionBackground)
}

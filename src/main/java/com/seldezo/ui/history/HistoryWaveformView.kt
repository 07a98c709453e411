/*
 * Draws audio levels as a row of 50 rounded vertical bars mirrored around the vertical center.
 * Bars before the playback position use playedColor and the rest use primaryColor. drawBars
 * samples the levels onto the 50 bars and scales each one against a fixed maximum of 20.
 */
package com.seldezo.ui.history

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.seldezo.ui.theme.AppTheme

@Composable
fun HistoryWaveFormView(
    data: WaveformData?,
    position: Int,
    modifier: Modifier = Modifier,
    primaryColor: Color,
    playedColor: Color
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // With null data the box stays empty, but it still takes the modifier's size.
        if (data != null) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                drawBars(this, data.levels, primaryColor, playedColor, position)
            }
        }
    }
}

private fun drawBars(
    scope: DrawScope,
    yValues: List<Int>,
    primaryColor: Color,
    playedColor: Color,
    position: Int
) {

    // An empty list has nothing to sample, and the indexing below would fail on it.
    if (yValues.isEmpty()) {
        return
    }

    val width = scope.size.width
    val height = scope.size.height

    val barCount = 50
    val maxYValue = 20
    val strokeWidth = with(scope) { 3.dp.toPx() }
    // The width left after 50 stroke widths is split over the 49 gaps, so bar centers run from 0
    // to the width minus one stroke.
    val totalSpacing = width - (barCount * strokeWidth)
    val spacing = totalSpacing / (barCount - 1)

    // This is the sampling stride: with 15 levels it is 0.3, so bar 49 reads level 14 and
    // neighbouring bars repeat levels.
    val xStep = yValues.size / barCount.toFloat()
    val centerY = height / 2f

    // position is read as a percentage: 10 gives 5 played bars, and values outside 0..100 clamp to
    // 0..50 bars.
    val playedIndex = (position * barCount / 100).coerceIn(0, barCount)

    // Vẽ phần đã phát
    for (i in 0 until playedIndex) {
        val index = (i * xStep).toInt()
        val yValue = yValues[index]

        val x = i * (strokeWidth + spacing)
        // A level of 20 spans half the height, reaching the edges; the 1px minimum keeps zero
        // levels visible as a dot.
        val barHeight = yValue * (height / 2f) / maxYValue
         val barTop = centerY - kotlin.math.max(barHeight, 1f)
         val barBottom = centerY + kotlin.math.max(barHeight, 1f)

        scope.drawLine(
            color = playedColor,
            start = Offset(x, barTop),
            end = Offset(x, barBottom),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round
        )
    }

    // Vẽ phần chưa phát
    for (i in playedIndex until barCount) {
        val index = (i * xStep).toInt()
        val yValue = yValues[index]

        val x = i * (strokeWidth + spacing)

        val barHeight = yValue * (height / 2f) / maxYValue
        val barTop = centerY - kotlin.math.max(barHeight, 1f)
        val barBottom = centerY + kotlin.math.max(barHeight, 1f)

        scope.drawLine(
            color = primaryColor,
            start = Offset(x, barTop),
            end = Offset(x, barBottom),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round
        )
    }
}

/**
 * Preview
 */
@Preview(showBackground = true)
@Composable
fun WaveformDisplayPreview() {
    AppTheme {
        HistoryWaveFormView(
            data = WaveformData(listOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14)),
            position = 10,
            primaryColor = Color.Blue,
            playedColor = Color.Gray
        )
    }
}

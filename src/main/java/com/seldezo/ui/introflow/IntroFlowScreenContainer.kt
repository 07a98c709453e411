/*
 * Lays out a full-size column painted with the background color, with a fixed-height header strip
 * on top and a box below it that hosts the content. The box takes all the remaining height and
 * keeps a bottom padding. Both sizes arrive in pixels and are converted to dp with the current
 * density.
 */
package com.seldezo.ui.introflow

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity

@Composable
fun IntroFlowScreenContainer(
    headerHeightPx: Int,
    bottomPaddingPx: Int,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
    headerColor: Color = backgroundColor,
    content: @Composable () -> Unit,
) {
    // Both sizes are raw pixels, so the density converts them to dp. For example, 96 px at density
    // 2.0 becomes 48.dp.
    val density = LocalDensity.current
    Column(
        modifier = modifier.fillMaxSize().background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // headerColor defaults to backgroundColor, so unless a caller passes one, the header shows
        // as blank space of the given height.
        Box(modifier = Modifier.fillMaxWidth().height(with(density) { headerHeightPx.toDp() }).background(headerColor))
        // weight(1f) gives this box all the height left after the header, and its content starts
        // at the top-left corner.
        Box(modifier = Modifier.fillMaxWidth().weight(1f).padding(bottom = with(density) { bottomPaddingPx.toDp() }), contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}

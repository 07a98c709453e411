package com.seldezo.ui.theme.components.scaffold

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * [content] scrolls in the space above [footer], which stays pinned to the bottom with its full
 * height. [contentAlignment] places the content inside its scrolling area.
 */
@Composable
fun ScrollableContentWithFixedFooter(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable () -> Unit,
    footer: @Composable () -> Unit,
) {
    Column(modifier = modifier) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            contentAlignment = contentAlignment
        ) {
            content()
        }
        Box(modifier = Modifier.fillMaxWidth()) {
            footer()
        }
    }
}

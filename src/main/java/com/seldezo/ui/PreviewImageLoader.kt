package com.seldezo.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.seldezo.core.images.ImageLoader

/**
 * The ImageLoader that Compose previews draw with. A preview has no app graph, so it has no Config
 * either: icons that follow the theme can't be drawn in a preview.
 */
val previewImageLoader: ImageLoader
    @Composable get() {
        val context = LocalContext.current
        return remember(context) { ImageLoader(context, null) }
    }

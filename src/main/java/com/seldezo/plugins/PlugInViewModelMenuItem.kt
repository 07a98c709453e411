package com.seldezo.plugins

import com.seldezo.core.images.ImageType

/**
 * A menu item to display on the screen
 */
class PlugInViewModelMenuItem(
    val itemId: Int,
    val icon: String? = null,
    val iconType: ImageType? = null,
    val text: String? = null,
    val doMenu: () -> Boolean
)

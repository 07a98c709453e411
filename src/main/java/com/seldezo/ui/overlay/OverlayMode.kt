/*
 * Maps each overlay state to the background drawable shown while in it.
 */
package com.seldezo.ui.overlay

import com.seldezo.R

enum class OverlayMode(val drawableResId: Int) {
    RECEIVING(R.drawable.overlay_background_receiving),
    TALKING(R.drawable.overlay_background_talking),
    RESTING(R.drawable.overlay_background)
}

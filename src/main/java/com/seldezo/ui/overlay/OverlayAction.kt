package com.seldezo.ui.overlay

/** What the user did on an overlay: tapped its contact area or its talk button. */
enum class OverlayAction {
    OVERLAY_CLICKED,
    TALK_CLICKED
}

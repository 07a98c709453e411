package com.seldezo.ui.overlay

/** The phases of dragging an overlay by its handle. */
enum class OverlayDragState {
    Start,
    Drag,
    End
}

package com.seldezo.ui.overlay

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/** The sample overlay states shown by the previews. */
class OverlayPreviewParameterProvider : PreviewParameterProvider<OverlayUiState> {
    override val values: Sequence<OverlayUiState> = PREVIEW_STATES.asSequence()
}

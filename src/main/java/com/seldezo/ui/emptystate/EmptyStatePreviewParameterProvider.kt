package com.seldezo.ui.emptystate

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Empty states for previews: the full sample with the QR code and link actions, the same while
 * the link is being reset, and a plain one with an image and a single button.
 */
class EmptyStatePreviewParameterProvider : PreviewParameterProvider<EmptyStateData> {
    override val values: Sequence<EmptyStateData>
        get() = sequenceOf(
            sampleData,
            sampleData.copy(tertiaryActionLoading = true),
            sampleData.copy(
                inviteData = null,
                showQrCode = false,
                showLinkActions = false,
                secondaryButtonText = null,
                tertiaryButtonText = null,
                expiresText = null,
                invitesAvailableText = null,
                primaryAction = EmptyStateData.Action.ADD_USER
            )
        )
}

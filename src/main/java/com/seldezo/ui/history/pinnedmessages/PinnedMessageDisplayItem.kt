package com.seldezo.ui.history.pinnedmessages

import com.seldezo.history.HistoryItem

/**
 * Represents a pinned message item for display in the pinned messages view: who sent it and the
 * text shown for it. isItalic marks text that stands in for the message (a transcription or its
 * loading text), which is drawn italic and dimmed.
 */
data class PinnedMessageDisplayItem(
    val messageId: String,
    val sender: String?,
    val textDisplay: String?,
    val isItalic: Boolean,
    val historyItem: HistoryItem
) {
    /**
     * Check if this is an image item (type 8)
     */
    val isImage: Boolean = historyItem.type == 8

    /**
     * Check if this is a location item (type 512)
     */
    val isLocation: Boolean = historyItem.type == 512

    /**
     * Voice messages show their transcription after a divider, as a quote of what was said.
     */
    val showDivider: Boolean = historyItem.type == 1

    /**
     * Images and locations show a thumbnail at the end of the row.
     */
    val showImage: Boolean = isImage || isLocation
}

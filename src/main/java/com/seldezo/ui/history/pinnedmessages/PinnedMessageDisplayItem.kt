package com.seldezo.ui.history.pinnedmessages

import com.seldezo.history.HistoryItem

/**
 * Represents a pinned message item for display in the pinned messages view
 */
data class PinnedMessageDisplayItem(
    val uumid: String,
    val title: String?,
    val description: String?,
    val isDescriptionCaption: Boolean,
    val historyItem: HistoryItem
) {
    /**
     * Check if this is a type 8 item
     */
    val isT8: Boolean = historyItem.type == 8

    /**
     * Check if this is a type 512 item
     */
    val isT512: Boolean = historyItem.type == 512

}

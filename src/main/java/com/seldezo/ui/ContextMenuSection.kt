package com.seldezo.ui

/**
 * A heading in a context menu that folds a group of entries under it; tapping it shows or hides
 * them.
 */
class ContextMenuSection(
    headerId: Int,
    textKey: String,
) : ContextMenuItem(headerId, textKey, image = null) {
    /** The entries under the heading. */
    var childItems: List<ContextMenuItem> = emptyList()

    /** Whether the entries show. */
    var expanded: Boolean = false
}

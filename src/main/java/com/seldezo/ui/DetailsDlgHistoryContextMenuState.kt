package com.seldezo.ui

/** Current state of the history list context menu. */
data class DetailsDlgHistoryContextMenuState(
	/**
	 * Context menu title.
	 */
	val titleText: String?,
	/**
	 * Timestamp of the context menu update.
	 */
	val timestamp: Long,
	/**
	 * Context menu items.
	 */
	val items: List<ContextMenuItemState>,
	/**
	 * History item to which context menu items apply or **null**.
	 */
	val parentItem: HistoryListItem?
) {
	/**
	 * **true** when the title or the parent item is missing.
	 */
	val incomplete get() = parentItem == null || titleText == null
}

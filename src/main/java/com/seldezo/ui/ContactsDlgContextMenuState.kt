package com.seldezo.ui

/**
 * State to render a context menu.
 *
 * @property items The list of available menu items.
 */
data class ContactsDlgContextMenuState(
    private val items: List<ContextMenuItemState>,
    val parentListItem: ContactListItem?,
    val position: Int,
) {
    /** Returns a list of menu item states available on this menu. */
    fun getMenuItems() = items

    /**
     * A menu with no parent list item is the root menu; any other menu belongs to that item.
     */
    val isRootMenu get() = parentListItem == null
}

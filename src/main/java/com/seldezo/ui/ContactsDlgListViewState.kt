/*
 * Immutable snapshot for drawing the contacts list: its items, the selected item and its index,
 * and whether to reset scrolling or show empty text.
 */
package com.seldezo.ui

data class ContactsDlgListViewState(
    private val items: List<ContactListItem>,
    private val selectedItem: ContactListItem?,
    private val selectedItemIndex: Int,
    private val resetScroll: Boolean,
    private val showEmptyText: Boolean,
) {
    fun getItemList() = items

    fun getSelectedListItem() = selectedItem

    fun getSelectedPosition() = selectedItemIndex

    fun shouldResetScroll() = resetScroll

    fun shouldShowEmptyText() = showEmptyText

}

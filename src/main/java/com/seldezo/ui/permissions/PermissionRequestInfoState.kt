/*
 * Holds what a permission request screen shows: header image, texts, items and action label.
 */
package com.seldezo.ui.permissions

data class PermissionRequestInfoState(
    val image: Int,
    val title: String,
    val subtitle: String,
    val items: List<Item>,
    val actionLabel: String
) {
    /**
     * An item's subtitle may be null.
     */
    data class Item(
        val image: Int,
        val title: String,
        val subtitle: String?
    )
}
